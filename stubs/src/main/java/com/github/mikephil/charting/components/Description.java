// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry reachable here
// serves. The chart's description text; the stand-in chart draws none.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}

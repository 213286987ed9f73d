// Stand-in for the androidx data binding runtime (androidx.databinding:databinding-runtime), which no
// registry reachable here serves. The app names this type only as the component argument of its
// generated bindings and mapper; it has no binding adapters that need members here.
package androidx.databinding;

public interface DataBindingComponent {
}

// Stand-in for Firebase Performance Monitoring (com.google.firebase:firebase-perf), a Google service
// that no registry reachable here serves. The app names this type only as an injected dependency of
// its performance startup code (perf/startup/PerfInitializerFactory) and calls no member of it.
package com.google.firebase.perf.config;

public class RemoteConfigManager {
}

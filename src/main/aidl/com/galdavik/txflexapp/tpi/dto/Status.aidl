package com.galdavik.txflexapp.tpi.dto;

// Implemented in Java (src/main/java/.../tpi/dto/Status.java).
parcelable Status;

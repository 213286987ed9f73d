package com.galdavik.txflexapp.tpi.dto;

// Implemented in Java (src/main/java/.../tpi/dto/TPIPlanningStatus.java).
parcelable TPIPlanningStatus;

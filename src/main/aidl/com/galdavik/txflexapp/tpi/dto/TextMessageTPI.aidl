package com.galdavik.txflexapp.tpi.dto;

// Implemented in Java (src/main/java/.../tpi/dto/TextMessageTPI.java).
parcelable TextMessageTPI;

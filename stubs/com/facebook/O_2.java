package com.facebook;

/** Stand-in for the SDK's HTTP method. */
public enum O_2 {
    GET, POST, DELETE
}

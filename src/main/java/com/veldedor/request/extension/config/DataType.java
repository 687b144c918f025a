/*
 * Tags where onDone's data came from; only the network exists so far.
 */
package com.veldedor.request.extension.config;

/**
 * Where the data handed to onDone came from.
 */
public enum DataType {
    NETWORK
}

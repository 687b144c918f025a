/*
 * Empty callbacks that VeldeDorRequest calls in order: onRequestPrepare first, then onDone or
 * onRequestFailed, each on the main thread.
 */
package com.veldedor.request.extension.impl;

import com.veldedor.request.extension.VeldeDorRequest;
import com.veldedor.request.extension.config.DataType;

/**
 * Hears a request's steps on the main thread. Each does nothing; listeners override what they
 * need.
 */
public class OnRequestListenerAdapter<T> {

    public void onDone(VeldeDorRequest<?> request, String data, DataType dataType) {
    }

    public void onRequestFailed(String message) {
    }

    public void onRequestPrepare() {
    }
}

package com.veldedor.request.extension;

import java.net.HttpURLConnection;

/**
 * A request whose connection can be read once it is done, e.g. for its response headers.
 */
public interface IRequest {

    HttpURLConnection getHttpURLConnection();
}

package com.vallavan.rdskj.app.network.api

object Api {
    /** The backend's address: the setting "rdskj.server" (the start command and the tests point it at this machine). */
    @JvmStatic
    val baseUrl: String
        get() = System.getProperty("rdskj.server", "http://localhost:8080/")

    /**
     * The server setting must end in "/": Retrofit requires it, and photo links are appended to
     * it.
     */
    @JvmStatic
    val photoBaseUrl: String
        get() = baseUrl + "upload/"
}

/*
 * Gson maps the reply's nested rp_promotion_url_generate_response object onto Response, whose
 * url_list holds the generated links.
 */
package com.talbebex.testar.model;

import java.util.List;

/**
 * The reply of pdd.ddk.rp.prom.url.generate.
 */
public class PDDBeiBean {
    public Response rp_promotion_url_generate_response;

    public static class Response {
        public List<PDDBeiBeanTwo> url_list;
    }
}

package stubserver;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.Request;
import stubserver.StubServer.Response;

/**
 * Stand-in for the web pages the platform SDK opens on pay.sdk.example: the charge page
 * (/charge), the customer-service page (/service), the user agreement (/contract) and the forum
 * (/forum). Each is a plain HTML page that shows the parameters it was given, decoded, one
 * "name=value" a line. The toolbar icons are files under stubs/server/files/toolbar/.
 */
public final class PageServer {

    private PageServer() {
    }

    static void install() {
        String[][] pages = {{"/charge", "充值中心"}, {"/service", "客服中心"}, {"/contract", "用户协议"},
                {"/forum", "论坛"}};
        for (String[] page : pages) {
            StubServer.route("pay.sdk.example", page[0], r -> page(page[1], parameters(r)));
        }
    }

    static Response page(String title, String text) {
        return Response.text(200, "text/html; charset=utf-8", "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + escape(title) + "</title></head>\n"
                + "<body><h1>" + escape(title) + "</h1>\n<pre>" + escape(text) + "</pre></body></html>\n");
    }

    private static String parameters(Request r) {
        List<String[]> params = new ArrayList<String[]>(r.query);
        params.addAll(r.form);
        StringBuilder text = new StringBuilder();
        for (String[] param : params) {
            text.append(param[0]).append('=').append(param[1]).append('\n');
        }
        return text.toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}

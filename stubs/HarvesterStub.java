// A stand-in for a harvester's collector and poller SOAP services (SOAP 1.1), not the real harvester: it polls
// nothing and answers from a device list (devices.xml) held in memory, changing it as told. JDK only, no build:
//   java stubs/HarvesterStub.java [port, default 8066] [devices file, default stubs/devices.xml]
// Serves on 127.0.0.1: /collector setInterfaceEnabledByIfIndex, deleteRouters, getInterfaces;
// /poller refreshFromUI, getProfileId, getRouter, getInterfacesByRouter. Other operations get a SOAP fault.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class HarvesterStub {
    static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String COLLECTOR_NS = "http://collectorws.ra.im.ca.com/";
    static final String POLLER_NS = "http://pollerws.ra.im.ca.com/";
    static Document devices;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8066;
        devices = parse(new File(args.length > 1 ? args[1] : "stubs/devices.xml"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/collector", ex -> handle(ex, COLLECTOR_NS));
        server.createContext("/poller", ex -> handle(ex, POLLER_NS));
        server.start(); // no executor set: requests are handled one at a time
        System.out.println("harvester stand-in listening on 127.0.0.1:" + port);
    }

    static Document parse(Object source) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        return source instanceof File ? f.newDocumentBuilder().parse((File) source)
                : f.newDocumentBuilder().parse((java.io.InputStream) source);
    }

    static void handle(HttpExchange ex, String ns) throws java.io.IOException {
        int status = 200;
        String body;
        try {
            if (!"POST".equals(ex.getRequestMethod())) throw new IllegalArgumentException("only SOAP POST is served");
            Element op = firstChild((Element) parse(ex.getRequestBody()).getDocumentElement()
                    .getElementsByTagNameNS(SOAP_NS, "Body").item(0));
            if (op == null || !ns.equals(op.getNamespaceURI())) throw new IllegalArgumentException("no operation in " + ns);
            System.out.println(ex.getRequestURI().getPath() + " " + op.getLocalName() + " " + args(op, "arg0") + " " + args(op, "arg1") + " " + args(op, "arg2"));
            body = "<ns2:" + op.getLocalName() + "Response xmlns:ns2=\"" + ns + "\">" + answer(ns, op) + "</ns2:" + op.getLocalName() + "Response>";
        } catch (Exception e) {
            status = 500;
            body = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + esc(String.valueOf(e.getMessage())) + "</faultstring></soap:Fault>";
        }
        byte[] out = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS + "\"><soap:Body>"
                + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The inner XML of the response element; state changes happen here. */
    static String answer(String ns, Element op) {
        String name = op.getLocalName(), arg0 = args(op, "arg0").isEmpty() ? null : args(op, "arg0").get(0);
        StringBuilder sb = new StringBuilder();
        if (ns.equals(COLLECTOR_NS) && name.equals("setInterfaceEnabledByIfIndex")) {
            Element router = router(arg0); // unknown routers and ifIndexes are ignored
            Set<String> ifIndexes = new HashSet<>(args(op, "arg1"));
            if (router != null) for (Element i : children(router))
                if (ifIndexes.contains(i.getAttribute("ifIndex"))) i.setAttribute("enabled", String.valueOf(args(op, "arg2").contains("true")));
        } else if (ns.equals(COLLECTOR_NS) && name.equals("deleteRouters")) {
            for (String address : args(op, "arg0")) {
                Element router = router(address);
                if (router != null) router.getParentNode().removeChild(router);
            }
        } else if (ns.equals(COLLECTOR_NS) && name.equals("getInterfaces")) {
            for (Element r : children(devices.getDocumentElement())) for (Element i : children(r))
                sb.append("<return>").append(el("enabled", i.getAttribute("enabled"))).append(el("ifIndex", i.getAttribute("ifIndex")))
                        .append(el("persistentIfIndex", i.getAttribute("persistentId"))).append(el("routerAddress", r.getAttribute("address"))).append("</return>");
        } else if (ns.equals(POLLER_NS) && name.equals("refreshFromUI")) {
            sb.append(el("return", String.valueOf(router(arg0) != null)));
        } else if (ns.equals(POLLER_NS) && name.equals("getProfileId")) {
            sb.append(el("return", known(arg0).getAttribute("profileId")));
        } else if (ns.equals(POLLER_NS) && name.equals("getRouter")) {
            Element r = known(arg0);
            sb.append("<return>").append(el("address", r.getAttribute("address"))).append(el("sysName", r.getAttribute("sysName")))
                    .append(el("sysDescr", r.getAttribute("sysDescr"))).append(el("sysUpTime", r.getAttribute("sysUpTime")))
                    .append(el("ifNumber", r.getAttribute("ifNumber"))).append(el("updatedOn", now())).append("</return>");
        } else if (ns.equals(POLLER_NS) && name.equals("getInterfacesByRouter")) {
            Element r = known(arg0);
            for (Element i : children(r))
                sb.append("<return>").append(el("routerAddress", r.getAttribute("address"))).append(el("persistentId", i.getAttribute("persistentId")))
                        .append(el("snmpDataIsValid", "true")).append(el("ifIndex", i.getAttribute("ifIndex"))).append(el("ifName", i.getAttribute("ifName")))
                        .append(el("ifAlias", i.getAttribute("ifAlias"))).append(el("ifDesc", i.getAttribute("ifDescr"))).append(el("ifType", i.getAttribute("ifType")))
                        .append(el("speed", i.getAttribute("speed"))).append(el("updatedOn", now())).append(el("ifIpAddr", i.getAttribute("ipAddr")))
                        .append(el("inSpeed", i.getAttribute("speed"))).append(el("outSpeed", i.getAttribute("speed"))).append("</return>");
        } else {
            throw new IllegalArgumentException("operation not served: " + name);
        }
        return sb.toString();
    }

    static Element router(String address) {
        for (Element r : children(devices.getDocumentElement())) if (r.getAttribute("address").equals(address)) return r;
        return null;
    }

    static Element known(String address) {
        Element r = router(address);
        if (r == null) throw new IllegalArgumentException("unknown router " + address);
        return r;
    }

    static List<Element> children(Element parent) {
        List<Element> list = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) list.add((Element) n);
        return list;
    }

    static Element firstChild(Element parent) {
        return parent == null || children(parent).isEmpty() ? null : children(parent).get(0);
    }

    /** Texts of the operation's unqualified child elements of that name (a list argument repeats the element). */
    static List<String> args(Element op, String name) {
        List<String> list = new ArrayList<>();
        for (Element e : children(op)) if (name.equals(e.getLocalName())) list.add(e.getTextContent().trim());
        return list;
    }

    static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    static String el(String name, String value) {
        return "<" + name + ">" + esc(value) + "</" + name + ">";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}

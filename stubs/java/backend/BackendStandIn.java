/*
 * Stand-in for the app's backend, which can't be had here: the login service (JSON), the spa
 * lookup (JSON) and the gift card service (SOAP: balanceInquiry, redeem, redemptionHistory,
 * redemptionSummary). JDK only. Users, cards and earlier redemptions come from a data file read
 * at start (stubs/backend-data.txt); logins, redemptions and redeemed cards stay in memory.
 * Every answer is computed from the request and that data.
 *
 * Run alone: java -cp target/classes backend.BackendStandIn [port] [data file]
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BackendStandIn {

    public static final int DEFAULT_PORT = 8089;
    static final int PAGE_SIZE = 50;
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    static class User {
        String password;
        int spaId;
        String spaName;
    }

    static class Card {
        String number;
        String brand;
        String pin;
        BigDecimal value;
        BigDecimal balance;
        String symbol;
        Redemption redemption;
    }

    static class Redemption {
        int spaId;
        LocalDateTime date;
        String cardNumber;
        String brand;
        BigDecimal faceValue;
        BigDecimal reimbursement;
        String symbol;
        String status;
        LocalDateTime paymentDate;
        String paymentType;
    }

    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Card> cards = new LinkedHashMap<>();
    private final Map<String, String> brands = new HashMap<>();
    private final List<Redemption> redemptions = new ArrayList<>();
    private final Map<String, User> tokens = new HashMap<>();
    private String appCredentials;
    private BigDecimal rate;
    private HttpServer server;

    /** Reads the data file; "days before today" are counted from now. */
    public BackendStandIn(Path dataFile) throws IOException {
        LocalDateTime now = LocalDateTime.now().withNano(0);
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            for (int i = 0; i < f.length; i++) {
                f[i] = f[i].equals("-") ? "" : f[i].trim();
            }
            switch (f[0]) {
                case "app":
                    appCredentials = f[1];
                    break;
                case "rate":
                    rate = new BigDecimal(f[1]);
                    break;
                case "brand":
                    brands.put(f[1], f[2]);
                    break;
                case "user":
                    User user = new User();
                    user.password = f[2];
                    user.spaId = Integer.parseInt(f[3]);
                    user.spaName = f[4];
                    users.put(f[1], user);
                    break;
                case "card":
                    Card card = new Card();
                    card.number = f[1];
                    card.brand = f[2];
                    card.pin = f[3];
                    card.value = new BigDecimal(f[4]);
                    card.balance = new BigDecimal(f[5]);
                    card.symbol = f[6];
                    cards.put(card.number, card);
                    break;
                case "redemption":
                    Redemption r = new Redemption();
                    r.spaId = Integer.parseInt(f[1]);
                    r.date = now.minusDays(Long.parseLong(f[2]));
                    r.cardNumber = f[3];
                    r.brand = f[4];
                    r.faceValue = new BigDecimal(f[5]);
                    r.reimbursement = new BigDecimal(f[6]);
                    r.status = f[7];
                    r.paymentDate = f[8].isEmpty() ? null : now.minusDays(Long.parseLong(f[8]));
                    r.paymentType = f[9];
                    r.symbol = f[10];
                    Card redeemed = cards.get(r.cardNumber);
                    if (redeemed != null) {
                        redeemed.redemption = r;
                        redeemed.balance = BigDecimal.ZERO;
                    }
                    redemptions.add(r);
                    break;
                default:
                    throw new IOException("unknown record: " + line);
            }
        }
    }

    /** Starts answering on 127.0.0.1 at the given port. */
    public BackendStandIn start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/login", exchange -> answer(exchange, "application/json", login(exchange)));
        server.createContext("/api/authenticate/", this::authenticate);
        server.createContext("/soap/storedvalue", exchange -> answer(exchange, "text/xml; charset=utf-8",
                soap(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))));
        server.createContext("/forgot-password", exchange -> answer(exchange, "text/plain",
                "Ask your gift card provider to reset your password."));
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/backend-data.txt");
        new BackendStandIn(data).start(port);
        System.out.println("Backend stand-in answering on http://127.0.0.1:" + port + "/");
    }

    private static void answer(HttpExchange exchange, String type, String body) throws IOException {
        answer(exchange, 200, type, body);
    }

    private static void answer(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- JSON: login and spa lookup

    synchronized String login(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        User user = users.get(jsonString(body, "username"));
        String password = jsonString(body, "password");
        if (!appAuthorized(exchange) || user == null || !user.password.equals(password)) {
            return "{\"authenticationResponse\":{\"statusCode\":1}}";
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        return "{\"authenticationResponse\":{\"statusCode\":0,\"token\":\"" + token + "\"}}";
    }

    synchronized void authenticate(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        User user = tokens.get(path.substring(path.lastIndexOf('/') + 1));
        if (!appAuthorized(exchange) || user == null) {
            answer(exchange, 401, "application/json", "{\"error\":\"unknown token\"}");
            return;
        }
        answer(exchange, "application/json", "{\"userDataResponse\":{\"spas\":{\"spaId\":" + user.spaId
                + ",\"spaName\":\"" + user.spaName.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}}}");
    }

    private boolean appAuthorized(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Basic ")) {
            return false;
        }
        try {
            byte[] decoded = Base64.getDecoder().decode(header.substring(6));
            return new String(decoded, StandardCharsets.UTF_8).equals(appCredentials);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** The string value of a key anywhere in the JSON text, or null. */
    static String jsonString(String json, String key) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        if (!m.find()) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        String s = m.group(1);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\') {
                out.append(c);
                continue;
            }
            c = s.charAt(++i);
            switch (c) {
                case 'u':
                    out.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                    i += 4;
                    break;
                case 'n':
                    out.append('\n');
                    break;
                case 't':
                    out.append('\t');
                    break;
                default:
                    out.append(c);
            }
        }
        return out.toString();
    }

    // ---- SOAP: the gift card service

    synchronized String soap(String request) {
        Document doc;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(request.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return envelope("fault", "<faultstring>" + xml(e.getMessage()) + "</faultstring>");
        }
        Element body = (Element) doc.getElementsByTagNameNS("*", "Body").item(0);
        Element operation = null;
        for (int i = 0; body != null && i < body.getChildNodes().getLength(); i++) {
            if (body.getChildNodes().item(i) instanceof Element) {
                operation = (Element) body.getChildNodes().item(i);
                break;
            }
        }
        String name = operation == null ? "" : operation.getLocalName();
        int spaId = number(text(doc, "spaId"));
        switch (name) {
            case "balanceInquiry":
            case "redeem":
                return envelope(name, card(name.equals("redeem"), text(doc, "cardNumber"), text(doc, "cardValue"),
                        text(doc, "pin"), spaId));
            case "redemptionHistory":
            case "redemptionSummary":
                return envelope(name, history(name.equals("redemptionSummary"), doc, spaId));
            default:
                return envelope("fault", "<faultstring>unknown operation " + xml(name) + "</faultstring>");
        }
    }

    /** Checks a card as balanceInquiry does, and on redeem also redeems it. */
    private String card(boolean redeem, String number, String value, String pin, int spaId) {
        boolean valueGiven = !value.isEmpty();
        boolean pinGiven = !pin.isEmpty();
        Card card = cards.get(number);
        StringBuilder out = new StringBuilder("<cardNumber>").append(xml(number)).append("</cardNumber>")
                .append("<cardValue>").append(isAmount(value) ? value : "").append("</cardValue>")
                .append("<pin>").append(xml(pin)).append("</pin>");
        if (!number.matches("\\d{4,19}")) {
            return out + code(1040);
        }
        if (!valueGiven && !pinGiven) {
            return out + code(1041);
        }
        boolean valueMatches = card != null && isAmount(value) && new BigDecimal(value).compareTo(card.value) == 0;
        boolean pinMatches = card != null && pinGiven && pin.equals(card.pin);
        if (card == null || (!valueMatches && !pinMatches)) {
            return out + code(1032);
        }
        out.append("<faceValue>").append(card.value).append("</faceValue>")
                .append("<currency><symbol>").append(xml(card.symbol)).append("</symbol></currency>");
        if (!card.pin.isEmpty() && !pinGiven) {
            return out + code(1037);
        }
        if (card.redemption != null) {
            if (!redeem) {
                return out + code(1034);
            }
            return out + redeemed(card.redemption) + code(1052);
        }
        if (card.balance.signum() == 0) {
            return out + code(1033);
        }
        if (!redeem) {
            return out + "<gcBalance>" + card.balance + "</gcBalance>" + code(1031);
        }
        Redemption r = new Redemption();
        r.spaId = spaId;
        r.date = LocalDateTime.now().withNano(0);
        r.cardNumber = card.number;
        r.brand = card.brand;
        r.faceValue = card.value;
        r.reimbursement = card.value.multiply(rate).setScale(2, RoundingMode.HALF_UP);
        r.symbol = card.symbol;
        r.status = "Unpaid";
        redemptions.add(r);
        card.redemption = r;
        card.balance = BigDecimal.ZERO;
        return out + redeemed(r) + code(1051);
    }

    /** The spa's redemptions in the searched range, as a page of records or as their total. */
    private String history(boolean summary, Document doc, int spaId) {
        LocalDate start;
        LocalDate end;
        try {
            String from = text(doc, "startDate");
            String to = text(doc, "endDate");
            end = to.isEmpty() ? LocalDate.now() : LocalDate.parse(to);
            start = from.isEmpty() ? LocalDate.now().minusDays(1) : LocalDate.parse(from);
        } catch (DateTimeParseException e) {
            return code(1073);
        }
        if (end.isBefore(start)) {
            return code(1073);
        }
        String brand = text(doc, "value");
        String gcNumber = summary ? "" : text(doc, "gcNumber");
        List<Redemption> found = new ArrayList<>();
        for (Redemption r : redemptions) {
            LocalDate day = r.date.toLocalDate();
            if (r.spaId == spaId && !day.isBefore(start) && !day.isAfter(end)
                    && (brand.isEmpty() || brand.equals(r.brand)) && r.cardNumber.endsWith(gcNumber)) {
                found.add(r);
            }
        }
        if (found.isEmpty()) {
            return "<totalNoOfRecords>0</totalNoOfRecords>" + code(1072);
        }
        found.sort((a, b) -> b.date.compareTo(a.date));
        if (summary) {
            BigDecimal total = BigDecimal.ZERO;
            for (Redemption r : found) {
                total = total.add(r.faceValue);
            }
            return "<overallSummary><totalFaceValueAmount>" + total + "</totalFaceValueAmount><symbol>"
                    + xml(found.get(0).symbol) + "</symbol></overallSummary>" + code(1075);
        }
        String first = text(doc, "firstRecordIndicator");
        int from = first.isEmpty() ? 1 : number(first);
        if (from < 1 || from > found.size()) {
            return "<totalNoOfRecords>" + found.size() + "</totalNoOfRecords>" + code(1076);
        }
        StringBuilder out = new StringBuilder();
        for (Redemption r : found.subList(from - 1, Math.min(from - 1 + PAGE_SIZE, found.size()))) {
            out.append("<cardHistory><brand>").append(xml(brands.getOrDefault(r.brand, r.brand))).append("</brand>")
                    .append("<redemptionDate>").append(r.date.format(STAMP)).append("</redemptionDate>")
                    .append("<faceValue>").append(r.faceValue).append("</faceValue>")
                    .append("<currency><symbol>").append(xml(r.symbol)).append("</symbol></currency>")
                    .append("<gcNumber>").append(r.cardNumber).append("</gcNumber>")
                    .append("<reimbursementAmount>").append(r.reimbursement).append("</reimbursementAmount>")
                    .append("<status>").append(r.status).append("</status>");
            if (r.paymentDate != null) {
                out.append("<paymentDate>").append(r.paymentDate.format(STAMP)).append("</paymentDate>")
                        .append("<type>").append(xml(r.paymentType)).append("</type>");
            }
            out.append("</cardHistory>");
        }
        return out + "<totalNoOfRecords>" + found.size() + "</totalNoOfRecords>" + code(1074);
    }

    /** The date and refund of a card's redemption, as redeem answers them. */
    private static String redeemed(Redemption r) {
        return "<redemptionDate>" + r.date.format(STAMP) + "</redemptionDate><reimburseAmount>" + r.reimbursement
                + "</reimburseAmount>";
    }

    private static String code(int code) {
        return "<code>" + code + "</code>";
    }

    private static String envelope(String operation, String result) {
        return "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<ns2:" + operation + "Response xmlns:ns2=\"http://v2_2.api.storedvalue.example/\"><return>"
                + result + "</return></ns2:" + operation + "Response></soap:Body></soap:Envelope>";
    }

    /** The trimmed text of the first element of that local name; "" when absent, empty or "?". */
    private static String text(Document doc, String localName) {
        NodeList nodes = doc.getElementsByTagNameNS("*", localName);
        String text = nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
        return text.equals("?") || text.equals("null") ? "" : text;
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static boolean isAmount(String text) {
        return text.matches("\\d{1,7}(\\.\\d{1,2})?");
    }

    private static String xml(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}

// STAND-IN for the app's own server (the /Android8.0/*.php scripts the Android app posts to).
// This is NOT the real server: it is a small in-memory replacement written from the app's own
// calls (DataSync, LoginTask, RegisterService, QuoteController, ReportsController,
// UpgradeController, UsersController, DrawerItemUtil), for local runs and tests only. Plain HTTP on 127.0.0.1.
// Accounts come from a seed file (see stubs/server/accounts.txt) and from signup.php; each is a company and
// its primary user. users.php adds further logins to a company; they share its data and company details.
// All data lives in memory until the process stops. Billing always answers "unpaid".
//
// Start: java stubs/server/standin/StandInServer.java [port] [seedFile]   (default 8088)
// In tests: StandInServer s = StandInServer.start(0, seedPath); ... s.port(); ... s.stop();
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.*;

public class StandInServer {
    static final String BAD_LOGIN = "Uh oh. Please make sure your email and password are correct and your account is still active.";
    static final String SUSPENDED = "Account Suspended";
    static final String DEACTIVATED = "This account has been deactivated.";
    static final String[] CONT_KEYS = {"LogoBlob", "CorpLogo", "FooterLogo", "FooterExt", "AccountType", "IntContNum",
            "ContractorStatus", "ContBusNam", "SecondBusLine", "DBAName", "ContAddr", "ContAddrTwo", "ContCity", "ContState",
            "ContZip", "ContPhone", "ContMobile", "ContEmail", "ContFax", "WebSite", "lat", "lng", "DateCreated", "ProgramID",
            "UserID", "CompanyMoto", "UseDBA", "Terms", "ContContactFirst", "ContContactLast", "IsTrial", "TrialExpires",
            "Industry", "BasicPackageID", "ProPackageID", "BasicPackageIDAnnual", "ProPackageIDAnnual", "SubscriptionID"};
    static final String[] RIGHTS = {"CompanySetupAccess", "FinancingAccess", "ServiceHeaderAccess", "MaterialsListAccess",
            "PhotoDescAccess", "TaxesAccess", "TermCondAccess", "IsMultiUser", "OverRideAccess", "UploadData", "ShowUpgrade",
            "CalendarAccess", "ControlPanelAccess", "CCUpToDate", "PrimaryUser", "ManageUsersAccess"};
    static final String[] MATERIAL_KEYS = {"AutoIncre", "UserID", "Category", "SubCategory", "SubSubCategory", "ItemDesc",
            "ItemCategory", "ItemUnits", "BasePrice", "PricePerUnit", "MinVal", "MaxVal", "Increment", "CustomRange", "Notes",
            "PartNumber", "PackageUnits", "UnitRatio", "Tax"};
    static final String[] CUSTOMER_KEYS = {"CustMasterID", "CustAddr", "CustAddrTwo", "CustCity", "CustState", "CustZip",
            "ContFirstName", "ContLastName", "CustMobile", "CustPhone", "CustEmail", "CustBusName"};
    static final String[] QUOTE_KEYS = {"IntCustNum", "LeadID", "CustBusName", "MastFirst", "MastLast", "CustAddr",
            "CustAddrTwo", "CustCity", "CustState", "CustZip", "MastMobile", "MastPhone", "MastEmail", "SecondBusName",
            "CustFirstName", "CustLastName", "JobAddr", "JobAddrTwo", "JobCity", "JobState", "JobZip", "CustMobile", "CustPhone",
            "CustEmail", "DateEntered", "CustType", "InspectionType", "Identifier", "SweepID", "DateModified", "AuthFormUploaded",
            "WorkType", "JobNum", "QuoteNum", "CustMasterID", "AndroidFileDir"};
    static final String[] ITEM_KEYS = {"ProposalDesc", "p1checked", "p2checked", "p3checked", "Category", "SubCategory",
            "SubSubCategory", "ItemDesc", "ItemCategory", "Units", "BasePrice", "PricePerUnit", "CustomRange", "Quantity", "Total",
            "PartNumber", "Notes", "PackageUnits", "UnitRatio", "showQuantity1", "showQuantity2", "showQuantity3", "MaterialNotes", "Tax"};
    static final String[] SCOPE_KEYS = {"FinancingLender", "FinancingInterest", "FinancingTerm", "SavingsType", "PackageID",
            "AnnualSavings", "CostOfService", "MonthlyLoanPayment", "PayBack", "Air_Infiltration", "Air_Infiltration2",
            "Ceiling_Insulation", "Ceiling_Insulation2", "Wall_Insulation", "Wall_Insulation2", "Foundation_Insulation",
            "Foundation_Insulation2", "Rim_Joist_Insulation", "Rim_Joist_Insulation2", "Crawl_Wall", "Crawl_Wall2",
            "Floor_Insulation", "Floor_Insulation2", "Water_Heater", "Water_Heater2", "AC", "AC2", "Furnace", "Furnace2",
            "SignedProposal", "EstimatedStartDate", "Discounts", "ShowCoverPage", "CoverPhoto", "CoverText", "UseHeadings",
            "QuoteNotes", "DiscountType", "QuoteTerms", "QuoteTermsTitle", "UseTerms", "PortalToken", "Locale", "SignatureCount",
            "CustSignature", "CustSignDate", "CustSignAmt", "ContactPerson"};
    static final String[] INVOICE_KEYS = {"InvoiceID", "InvoiceNum", "CustBusName", "MastFirst", "MastLast", "CustAddr",
            "CustAddrTwo", "CustCity", "CustState", "CustZip", "MastPhone", "MastMobile", "MastEmail", "SecondBusName",
            "CustFirstName", "CustLastName", "JobAddr", "JobAddrTwo", "JobCity", "JobState", "JobZip", "CustPhone", "CustMobile",
            "CustEmail", "DateModified", "CustMasterID", "IntCustNum", "Terms", "Discount", "DiscountType", "InvoiceDate", "Notes",
            "PortalToken", "Locale", "ContactPerson"};
    static final String[] REPORTS = {"Quotes", "Sold Jobs", "Sales Performance", "Invoices", "Tax Liability"};
    static final int QUOTE_PAGE = 50, CUSTOMER_PAGE = 100, MATERIAL_PAGE = 1000, TRIAL_DAYS = 14;

    /** A stored record; keys starting with "_" are internal and never written out. */
    static class Row extends LinkedHashMap<String, Object> {
    }

    /** One request: form fields (body and query string), raw body, and the account once checked. */
    static class Req {
        final Map<String, List<String>> p = new LinkedHashMap<>();
        byte[] body;
        String method, search = "";
        Row acct;
        String get(String k) { List<String> v = p.get(k); return v == null || v.isEmpty() ? "" : v.get(0); }
        List<String> all(String k) { return p.getOrDefault(k, List.of()); }
        boolean has(String k) { return p.containsKey(k); }
        String owner() { return s(acct, "_co"); }   // the company's key: every login of a company shares its data
        Row co() { return company(acct); }
    }

    private final HttpServer http;
    private final Map<String, Row> accounts = new LinkedHashMap<>();               // lower-case username -> account
    private final Map<String, Map<Integer, Row>> tables = new HashMap<>();         // table -> id -> row (row has _owner)
    private final List<Row> deletions = new ArrayList<>();
    private final Map<String, String> reportSessions = new HashMap<>(), portalSessions = new HashMap<>();
    private final byte[] speedBody;
    private int nextId = 1000;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        Path seed = Path.of(args.length > 1 ? args[1] : "stubs/server/accounts.txt");
        StandInServer s = start(port, seed);
        System.out.println("Stand-in server (not the real one) on http://127.0.0.1:" + s.port() + "/Android8.0/ , seed " + seed);
    }

    public static StandInServer start(int port, Path seedFile) throws IOException {
        return new StandInServer(port, seedFile);
    }

    private StandInServer(int port, Path seedFile) throws IOException {
        if (seedFile != null) loadSeed(seedFile);
        StringBuilder sb = new StringBuilder();
        while (sb.length() < 64 * 1024) sb.append("speed test line ").append(sb.length()).append('\n');
        speedBody = sb.toString().getBytes(StandardCharsets.US_ASCII);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    // ------------------------------------------------------------------ seed file

    /** Sections "[accounts]" or "[<table>]"; first line of a section names the tab-separated columns. */
    private void loadSeed(Path file) throws IOException {
        String section = null;
        String[] header = null;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            if (line.startsWith("[")) { section = line.substring(1, line.indexOf(']')).trim(); header = null; continue; }
            String[] f = line.split("\t", -1);
            if (header == null) { header = f; continue; }
            Row r = new Row();
            for (int i = 0; i < header.length && i < f.length; i++) r.put(header[i].trim(), f[i].trim());
            if ("accounts".equals(section)) addAccount(r);
            else {
                Row a = accounts.get(s(r, "Username").toLowerCase());
                if (a == null) throw new IOException("seed row for unknown account: " + line);
                r.remove("Username");
                String idKey = idKey(section);
                int id = nextId++;
                r.put(idKey, String.valueOf(id));
                r.put("_owner", s(a, "_co"));
                r.put("_mod", now());
                if (section.equals("customers")) r.putIfAbsent("ScheduleDate", "0");
                if (section.equals("materials")) r.putIfAbsent("UserID", s(a, "UserID"));
                t(section).put(id, r);
            }
        }
    }

    private void addAccount(Row a) {
        a.putIfAbsent("Status", "active");
        if (s(a, "UserID").isEmpty()) a.put("UserID", String.valueOf(nextId++));
        if (s(a, "IntContNum").isEmpty()) a.put("IntContNum", String.valueOf(nextId++));
        if (s(a, "ContEmail").isEmpty()) a.put("ContEmail", s(a, "Username"));
        if (s(a, "DateCreated").isEmpty()) a.put("DateCreated", String.valueOf(now()));
        if (s(a, "ContractorStatus").isEmpty()) a.put("ContractorStatus", s(a, "Status"));
        a.putIfAbsent("UseDBA", "0");
        a.putIfAbsent("CustLimit", "0");
        a.putIfAbsent("IsSalesPerson", "0");
        for (String k : RIGHTS) a.putIfAbsent(k, "1");
        a.putIfAbsent("_co", s(a, "Username").toLowerCase());   // stays the same when the login's e-mail changes
        accounts.put(s(a, "Username").toLowerCase(), a);
    }

    /** The company row (its primary user) of a login; logins added by users.php hold it under "_company". */
    static Row company(Row a) { return a != null && a.get("_company") instanceof Row ? (Row) a.get("_company") : a; }

    static String idKey(String table) {
        switch (table) {
            case "terms": return "TermsID";
            case "customers": return "CustMasterID";
            case "quotes": return "IntCustNum";
            case "invoices": return "InvoiceID";
            default: return "AutoIncre";   // taxes, materials, photoDesc, notes, photos
        }
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String script = path.substring(path.lastIndexOf('/') + 1);
        byte[] out;
        String type = "text/plain; charset=utf-8";
        int code = 200;
        try {
            Req r = read(ex);
            Object reply;
            synchronized (this) { reply = dispatch(script, r, ex); }
            if (reply == null) { code = 404; reply = "no such script: " + script; }
            if (reply instanceof byte[]) out = (byte[]) reply;
            else {
                String text = reply.toString();
                if (text.startsWith("<")) type = "text/html; charset=utf-8";
                else if (text.startsWith("[") || text.startsWith("{")) type = "application/json; charset=utf-8";
                out = text.getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            code = 500;
            out = ("Error: " + e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        try (InputStream in = ex.getRequestBody()) { r.body = in.readAllBytes(); }
        parseForm(ex.getRequestURI().getRawQuery(), r.p);
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (!ct.startsWith("multipart/")) parseForm(new String(r.body, StandardCharsets.UTF_8), r.p);
        return r;
    }

    private static void parseForm(String s, Map<String, List<String>> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    private Object dispatch(String script, Req r, HttpExchange ex) throws Exception {
        switch (script) {   // scripts without the "year" credential
            case "speedtest.txt": return speedBody;
            case "signup.php": return signup(r);
            case "miscData.php": return miscData(r);
            case "Registration.php": return registration(r);
            case "reportSignIn.php": return reportSignIn(r, ex);
            case "uploadPDFReports.php": return uploadPdf(r, ex);
            case "reports.php": if (!r.has("year")) return reportPage(r, ex);
        }
        if (!KNOWN.contains(script)) return null;
        Row err = auth(r);
        if (err != null) return json(script.equals("users.php") ? err : List.of(err));   // users.php: a bare object
        switch (script) {
            case "downloadContractorInfo.php": return contractorInfo(r);
            case "syncRights.php": return rights(r);
            case "syncContInfo.php": return syncContInfo(r);
            case "syncTerms.php": return upsertSimple("terms", r, r.get("TermsID"), "TermsNote", "TermsNote", "TermCode", "TermCode", "IsDefault", "IsDefault");
            case "syncTaxes.php": return upsertSimple("taxes", r, r.get("ID"), "TaxName", "Name", "TaxRate", "Rate");
            case "syncPhotoDesc.php": return upsertSimple("photoDesc", r, r.get("ID"), "Title", "Name", "Description", "Desc");
            case "syncMaterials.php": return syncMaterial(r);
            case "syncDeletedItems.php": return r.get("send").equals("1") ? deletedSince(r) : deleteItems(r);
            case "downloadTerms.php": return downloadTerms(r);
            case "downloadMaterialList.php": return downloadMaterials(r);
            case "downloadPhotoDesc.php": return listOf(mine("photoDesc", r), "Title", "Description", "AutoIncre");
            case "downloadContractorTax.php": return listOf(changed("taxes", r, "date"), "AutoIncre", "TaxName", "TaxRate");
            case "syncCustomers.php": return syncCustomer(r);
            case "downloadCustomers8.3.php": return downloadCustomers(r);
            case "syncCustomerNotes.php": return syncCustomerNote(r);
            case "syncSchedule.php": return schedule(r);
            case "uploadData.php": return uploadData(r);
            case "uploadMaterialList.php": return uploadItems(r);
            case "uploadImageData.php": return uploadImageData(r);
            case "uploadImages8.0.196.php": return uploadImage(r);
            case "photoCheck.php": return photoCheck(r);
            case "downloadClientInformation8.2.php": return downloadQuotes(r);
            case "downloadMeasuresLineItems.php": return quoteItems(r);
            case "downloadWorkScope.php": return workScope(r);
            case "downloadTax.php": return quoteTaxes(r);
            case "downloadFiles.php": return downloadFiles(r);
            case "checkQuoteNum.php": return checkQuoteNum(r);
            case "uploadInvoice8.1.php": return uploadInvoice(r);
            case "downloadInvoice.php": return downloadInvoices(r);
            case "reports.php": return json(Arrays.asList(REPORTS));   // POST method=list
            case "syncLogo.php": return syncLogo(r);
            case "users.php": return users(r);
            case "GPPurchase.php": return r.get("method").equals("1") ? "Error: unpaid (stand-in server sells nothing)" : "unpaid";
            default: return null;
        }
    }

    static final Set<String> KNOWN = Set.of("downloadContractorInfo.php", "syncRights.php", "syncContInfo.php", "syncTerms.php",
            "syncTaxes.php", "syncPhotoDesc.php", "syncMaterials.php", "syncDeletedItems.php", "downloadTerms.php",
            "downloadMaterialList.php", "downloadPhotoDesc.php", "downloadContractorTax.php", "syncCustomers.php",
            "downloadCustomers8.3.php", "syncCustomerNotes.php", "syncSchedule.php", "uploadData.php", "uploadMaterialList.php",
            "uploadImageData.php", "uploadImages8.0.196.php", "photoCheck.php", "downloadClientInformation8.2.php",
            "downloadMeasuresLineItems.php", "downloadWorkScope.php", "downloadTax.php", "downloadFiles.php", "checkQuoteNum.php",
            "uploadInvoice8.1.php", "downloadInvoice.php", "reports.php", "GPPurchase.php", "syncLogo.php", "users.php");

    /** Checks year=user|JF|pass[|JF|search]; returns the error, or null and sets r.acct. */
    private Row auth(Req r) {
        String[] y = r.get("year").split("\\|JF\\|", -1);
        Row a = y.length >= 2 ? accounts.get(y[0].trim().toLowerCase()) : null;
        if (a == null || !s(a, "Password").equals(y[1])) return error(BAD_LOGIN, false);
        for (Row x : List.of(company(a), a)) {   // the company's status, then the login's own
            if (s(x, "Status").equalsIgnoreCase("suspended")) return error(SUSPENDED, false);
            if (s(x, "Status").equalsIgnoreCase("deactivated")) return error(DEACTIVATED, true);
        }
        r.acct = a;
        r.search = y.length > 2 ? y[2].trim() : "";
        return null;
    }

    static Row error(String msg, boolean deactivate) {
        Row e = new Row();
        e.put("ErrorMessage", msg);
        if (deactivate) e.put("deactivate", "1");
        return e;
    }

    // ------------------------------------------------------------------ store helpers

    private Map<Integer, Row> t(String table) { return tables.computeIfAbsent(table, k -> new LinkedHashMap<>()); }

    private List<Row> mine(String table, Req r) {
        List<Row> out = new ArrayList<>();
        for (Row row : t(table).values()) if (r.owner().equals(row.get("_owner"))) out.add(row);
        return out;
    }

    private Row find(String table, Req r, String id) {
        Row row = t(table).get(toInt(id));
        return row != null && r.owner().equals(row.get("_owner")) ? row : null;
    }

    /** The caller's row with this id, or a new one with a fresh id. */
    private Row upsert(String table, Req r, String id) {
        Row row = find(table, r, id);
        if (row == null) {
            int nid = nextId++;
            row = new Row();
            row.put(idKey(table), String.valueOf(nid));
            row.put("_owner", r.owner());
            row.put("_created", now());
            t(table).put(nid, row);
        }
        row.put("_mod", now());
        return row;
    }

    /** Rows changed at or after the client's date (param), or all rows when not a sync. */
    private List<Row> changed(String table, Req r, String dateParam) {
        List<Row> rows = mine(table, r);
        if (!r.get("sync").equals("1")) return rows;
        long since = toLong(r.get(dateParam));
        rows.removeIf(x -> toLong(x.get("_mod")) < since);
        return rows;
    }

    static String listOf(List<Row> rows, String... keys) {
        List<Row> out = new ArrayList<>();
        for (Row x : rows) out.add(pick(x, keys));
        return json(out);
    }

    static Row pick(Row x, String... keys) {
        Row o = new Row();
        for (String k : keys) o.put(k, s(x, k));
        return o;
    }

    /** Upsert of a flat record from form fields: pairs of (stored key, form field). Replies with the id. */
    private String upsertSimple(String table, Req r, String id, String... pairs) {
        Row row = upsert(table, r, id);
        for (int i = 0; i + 1 < pairs.length; i += 2) if (r.has(pairs[i + 1])) row.put(pairs[i], r.get(pairs[i + 1]));
        if (table.equals("terms") && s(row, "IsDefault").equals("1"))
            for (Row other : mine("terms", r)) if (other != row) other.put("IsDefault", "0");
        return s(row, idKey(table));
    }

    // ------------------------------------------------------------------ account, rights, billing

    private String signup(Req r) {
        String[] y = r.get("year").split("\\|JF\\|", -1);   // email|JF|pass|JF|industry|JF||JF|company|JF||JF|
        String email = y[0].trim(), pass = y.length > 1 ? y[1] : "";
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return "2<b>Please enter a valid email address.</b>";
        if (pass.length() < 4) return "2<b>Please choose a password of at least 4 characters.</b>";
        if (accounts.containsKey(email.toLowerCase())) return "2<b>An account with this email address already exists.</b>";
        Row a = new Row();
        a.put("Username", email);
        a.put("Password", pass);
        a.put("Industry", y.length > 2 ? y[2].trim() : "");
        a.put("ContBusNam", y.length > 4 ? y[4].trim() : "");
        a.put("AccountType", "9");
        a.put("IsTrial", "1");
        a.put("TrialExpires", LocalDate.now().plusDays(TRIAL_DAYS).format(DateTimeFormatter.BASIC_ISO_DATE));
        a.put("Language", r.get("lang"));
        a.put("ShowUpgrade", "1");
        addAccount(a);
        return "1";
    }

    private String contractorInfo(Req r) {
        Row a = r.co(), o = new Row();
        for (String k : CONT_KEYS) o.put(k, s(a, k));
        o.put("UserID", s(r.acct, "UserID"));   // the login's own id; the rest is the company's
        if (r.has("REGID")) r.acct.put("_regid", r.get("REGID"));
        List<Row> quotes = mine("quotes", r);
        int sold = 0;
        for (Row q : quotes) if (isSold(q)) sold++;
        int invoices = mine("invoices", r).size();
        o.put("SoldCount", String.valueOf(sold));
        o.put("QuoteCount", String.valueOf(quotes.size()));
        o.put("InvCount", String.valueOf(invoices));
        o.put("QuoteAndInvoiceCount", String.valueOf(quotes.size() + invoices));
        return json(List.of(o));
    }

    private String rights(Req r) {
        Row a = r.acct, o = new Row();
        for (String k : List.of("CustCount", "CustIncrement", "InvCount", "InvIncrement", "VersionNum", "lang"))
            if (r.has(k)) a.put("_client" + k, r.get(k));
        for (String k : RIGHTS) o.put(k, s(a, k).equals("1") ? "1" : "0");
        o.put("IsSalesPerson", toInt(s(a, "IsSalesPerson")));
        o.put("CustLimit", s(r.co(), "CustLimit"));
        return json(List.of(o));
    }

    private String syncContInfo(Req r) {
        String[][] map = {{"BusName", "ContBusNam"}, {"SecondBusLine", "SecondBusLine"}, {"Address", "ContAddr"},
                {"City", "ContCity"}, {"State", "ContState"}, {"Zip", "ContZip"}, {"Phone", "ContPhone"}, {"Fax", "ContFax"},
                {"Website", "WebSite"}, {"Motto", "CompanyMoto"}, {"ContContactFirst", "ContContactFirst"},
                {"ContContactLast", "ContContactLast"}, {"ContEmail", "ContEmail"}};
        for (String[] m : map) if (r.has(m[0])) r.co().put(m[1], r.get(m[0]));
        return "success";
    }

    private String miscData(Req r) {
        for (Row a : accounts.values())
            if (s(a, "UserID").equals(r.get("UID")) && s(a, "IntContNum").equals(r.get("ICN"))) {
                a.put("_lastAction", r.get("action"));
                return "ok";
            }
        return "Error: unknown user";
    }

    /** POST: login,password,uid,devicelogin -> success:<session>; GET (browser): the account page. */
    private String registration(Req r) {
        if (r.has("sess")) {
            Row a = accounts.get(portalSessions.getOrDefault(r.get("sess"), ""));
            if (a == null) return "<html><body><p>Please sign in.</p></body></html>";
            return "<html><body><h1>" + esc(s(company(a), "ContBusNam")) + "</h1><p>Account page (method " + esc(r.get("method"))
                    + ") for " + esc(s(a, "Username")) + ". No payments are taken by this stand-in.</p></body></html>";
        }
        Row a = accounts.get(r.get("login").trim().toLowerCase());
        if (a == null || !s(a, "Password").equals(r.get("password")) || !s(a, "UserID").equals(r.get("uid")))
            return "Error: login failed";
        String token = UUID.randomUUID().toString().replace("-", "");
        portalSessions.put(token, s(a, "Username").toLowerCase());
        return "success:" + token;
    }

    // ------------------------------------------------------------------ company logo, users

    /** deleteLogo=delete clears the company logo; logo (base64) + ext stores it; with neither, replies the stored one. */
    private String syncLogo(Req r) {
        Row co = r.co();
        if (r.get("deleteLogo").equals("delete")) { co.put("LogoBlob", ""); co.put("CorpLogo", ""); return "success"; }
        if (r.get("logo").isEmpty()) return json(List.of(pick(co, "LogoBlob", "CorpLogo")));
        String logo = r.get("logo").replaceAll("\\s", ""), ext = r.get("ext").trim();
        Base64.getDecoder().decode(logo);   // must be valid base64
        co.put("LogoBlob", logo);
        co.put("CorpLogo", ext.matches("[A-Za-z0-9]{1,8}") ? ext : "jpg");   // without an extension the app sends JPEG
        return "success";
    }

    /** The company's logins: method list | add | update | status | remove; errors are {"ErrorMessage": ...}. */
    private String users(Req r) {
        Row me = r.acct, co = r.co(), u = null;
        List<Row> logins = new ArrayList<>();
        for (Row a : accounts.values()) if (s(a, "_co").equals(r.owner())) logins.add(a);
        logins.sort(Comparator.comparing(a -> a != co));   // the primary user first
        String method = r.get("method");
        if (method.equals("list")) {
            List<Row> out = new ArrayList<>();
            for (Row a : logins) {
                Row o = new Row();
                o.put("id", s(a, "UserID"));
                o.put("fname", s(a, "ContContactFirst"));
                o.put("lname", s(a, "ContContactLast"));
                o.put("email", s(a, "Username"));
                o.put("isSalesPerson", s(a, "IsSalesPerson"));
                o.put("active", s(a, "Status").equalsIgnoreCase("deactivated") ? "0" : "1");
                o.put("primaryUser", a == co ? "1" : "0");
                o.put("currentUser", a == me ? "1" : "0");
                out.add(o);
            }
            return json(out);
        }
        if (!List.of("add", "update", "status", "remove").contains(method)) return json(error("Unknown method.", false));
        if (!s(me, "PrimaryUser").equals("1") && !s(me, "ManageUsersAccess").equals("1"))
            return json(error("You are not allowed to manage users.", false));
        for (Row a : logins) if (!method.equals("add") && s(a, "UserID").equals(r.get("id"))) u = a;
        if (u == null && !method.equals("add")) return json(error("No such user.", false));
        String key = s(u, "Username").toLowerCase();
        switch (method) {
            case "status":
                if (!r.get("active").matches("[01]")) return json(error("Unknown status.", false));
                if (u == co && r.get("active").equals("0")) return json(error("The primary user cannot be deactivated.", false));
                u.put("Status", r.get("active").equals("1") ? "active" : "deactivated");
                if (r.get("active").equals("0")) dropSessions(key);
                return "success";
            case "remove":
                if (u == co) return json(error("The primary user cannot be removed.", false));
                accounts.remove(key);
                dropSessions(key);
                return "success";
        }
        String email = r.get(method.equals("add") ? "email" : "newEmail").trim(), pass = r.get("newPassword"), role = r.get("isSalesPerson");
        Row taken = accounts.get(email.toLowerCase());
        if (u != null && !key.equals(r.get("email").trim().toLowerCase())) return json(error("This user has changed. Please reload the list.", false));
        if (u == co && me != co) return json(error("Only the primary user can edit the primary user.", false));
        if (r.get("fname").trim().isEmpty()) return json(error("Please enter a first name.", false));
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return json(error("Please enter a valid email address.", false));
        if (taken != null && taken != u) return json(error("An account with this email address already exists.", false));
        if ((u == null || !pass.isEmpty()) && pass.length() < 4) return json(error("Please choose a password of at least 4 characters.", false));
        if (u != co && !role.equals("1") && !role.equals("2")) return json(error("Please choose a role.", false));
        if (u == null) {   // a new login of this company: the company's rights, not primary
            u = new Row();
            for (String k : RIGHTS) u.put(k, s(co, k));
            u.put("PrimaryUser", "0");
            u.put("IntContNum", s(co, "IntContNum"));
            u.put("_co", r.owner());
            u.put("_company", co);
        } else if (!key.equals(email.toLowerCase())) {
            accounts.remove(key);
            dropSessions(key);
        }
        u.put("Username", email);
        if (!pass.isEmpty()) u.put("Password", pass);
        u.put("ContContactFirst", r.get("fname").trim());
        u.put("ContContactLast", r.get("lname").trim());
        if (u != co) { u.put("IsSalesPerson", role); u.put("ManageUsersAccess", role.equals("2") ? "1" : "0"); }   // "2" admin
        addAccount(u);   // (re)files the login under its e-mail; a new one gets its UserID and defaults
        return "success";
    }

    private void dropSessions(String login) {
        reportSessions.values().removeIf(login::equals);
        portalSessions.values().removeIf(login::equals);
    }

    // ------------------------------------------------------------------ terms, materials, deleted items

    private String downloadTerms(Req r) {
        List<Row> out = new ArrayList<>();
        for (Row x : mine("terms", r)) {
            Row o = pick(x, "TermsID", "TermsNote", "TermCode", "IsDefault");
            o.put("EntityMaster", s(r.co(), "UserID"));
            o.put("IntContNum", s(r.acct, "IntContNum"));
            out.add(o);
        }
        return json(out);
    }

    private String syncMaterial(Req r) {
        Row m = upsert("materials", r, r.get("ID"));
        String[][] map = {{"Category", "Category"}, {"SubCategory", "SubCategory"}, {"SubSubCategory", "SubSubCategory"},
                {"ItemDesc", "Desc"}, {"PartNumber", "PartNumber"}, {"Tax", "Taxable"}, {"ItemUnits", "Units"},
                {"PricePerUnit", "PricePerUnit"}, {"Notes", "Notes"}, {"CustomRange", "CustomRange"}};
        for (String[] k : map) if (r.has(k[1])) m.put(k[0], r.get(k[1]));
        m.put("UserID", s(r.acct, "UserID"));
        return s(m, "AutoIncre");
    }

    private String downloadMaterials(Req r) {
        List<Row> rows = changed("materials", r, "date");
        int from = Math.max(0, toInt(r.get("startingRow")));
        List<Row> out = new ArrayList<>();
        for (int i = from; i < rows.size() && out.size() < MATERIAL_PAGE; i++) {
            Row o = pick(rows.get(i), MATERIAL_KEYS);
            for (String k : new String[]{"BasePrice", "MinVal", "MaxVal", "Increment"}) if (s(o, k).isEmpty()) o.put(k, "0");
            if (s(o, "BasePrice").equals("0")) o.put("BasePrice", s(o, "PricePerUnit").isEmpty() ? "0" : s(o, "PricePerUnit"));
            if (s(o, "PackageUnits").isEmpty()) o.put("PackageUnits", "1");
            if (s(o, "UnitRatio").isEmpty()) o.put("UnitRatio", "1");
            out.add(o);
        }
        return json(out);
    }

    private static final Map<String, String> DELETE_TABLE = Map.of("quote", "quotes", "invoice", "invoices",
            "customer", "customers", "contract", "terms", "note", "notes", "material", "materials", "tax", "taxes",
            "photo", "photos", "photoDesc", "photoDesc");

    private String deleteItems(Req r) {
        for (int i = 0; r.has("Types[" + i + "]"); i++) {
            String type = r.get("Types[" + i + "]"), id = r.get("IDs[" + i + "]");
            String table = DELETE_TABLE.get(type);
            if (table == null) continue;
            if (table.equals("photos")) mine("photos", r).stream().filter(p -> s(p, "tpuLocation").equals(id))
                    .forEach(p -> t("photos").values().remove(p));
            else if (find(table, r, id) != null) {
                t(table).remove(toInt(id));
                if (table.equals("customers"))
                    for (Row n : mine("notes", r)) if (s(n, "CustMasterID").equals(id)) t("notes").values().remove(n);
                if (table.equals("quotes")) {
                    for (Row p : mine("photos", r)) if (s(p, "IntCustNum").equals(id)) t("photos").values().remove(p);
                    for (Row n : mine("notes", r)) if (s(n, "IntCustNum").equals(id)) t("notes").values().remove(n);
                }
            }
            Row d = new Row();
            d.put("ItemType", type);
            d.put("ItemID", id);
            d.put("_owner", r.owner());
            d.put("_time", now());
            deletions.add(d);
        }
        return "success";
    }

    private String deletedSince(Req r) {
        long since = toLong(r.get("Date"));
        List<Row> out = new ArrayList<>();
        for (Row d : deletions) if (r.owner().equals(d.get("_owner")) && toLong(d.get("_time")) >= since) out.add(d);
        return json(out);
    }

    // ------------------------------------------------------------------ customers and notes

    private String syncCustomer(Req r) {
        Row c = upsert("customers", r, r.get("CustMasterID"));
        for (String k : CUSTOMER_KEYS) if (!k.equals("CustMasterID") && r.has(k)) c.put(k, r.get(k));
        c.putIfAbsent("ScheduleDate", "0");
        return s(c, "CustMasterID");
    }

    private String downloadCustomers(Req r) {
        long since = toLong(r.get("syncDate"));
        List<Row> rows = mine("customers", r);
        rows.removeIf(c -> toLong(c.get("_mod")) < since);
        int start = toInt(r.get("start")) * CUSTOMER_PAGE;
        List<Row> out = new ArrayList<>();
        for (int i = start; i < rows.size() && out.size() < CUSTOMER_PAGE; i++) {
            Row c = rows.get(i), o = pick(c, CUSTOMER_KEYS);
            o.put("ScheduleDate", s(c, "ScheduleDate").isEmpty() ? "0" : s(c, "ScheduleDate"));
            o.put("Notes", notesJson(r, "CustMasterID", s(c, "CustMasterID")));
            out.add(o);
        }
        return json(out);
    }

    private String syncCustomerNote(Req r) {
        Row customer = find("customers", r, r.get("CustMasterID"));
        if (customer == null) return "0";
        customer.put("_mod", now());   // so the note comes down with the customer on the next sync
        Row n = upsert("notes", r, r.get("AutoIncre"));
        n.put("CustMasterID", r.get("CustMasterID"));
        fillNote(n, r, r.get("CreationDate"), r.get("UserID"), r.get("Notes"));
        return s(n, "AutoIncre");
    }

    private void fillNote(Row n, Req r, String created, String userId, String text) {
        n.put("CreationDate", toLong(created));
        n.put("UserID", userId.isEmpty() ? s(r.acct, "UserID") : userId);
        n.put("UserName", (s(r.acct, "ContContactFirst") + " " + s(r.acct, "ContContactLast")).trim());
        n.put("Notes", text);
    }

    /** The notes of one customer or quote, as the JSON text the app expects inside a string. */
    private String notesJson(Req r, String key, String id) {
        List<Row> out = new ArrayList<>();
        for (Row n : mine("notes", r))
            if (s(n, key).equals(id)) {
                Row o = pick(n, "AutoIncre", "UserID", "UserName", "Notes");
                o.put("CreationDate", toLong(n.get("CreationDate")));
                out.add(o);
            }
        return json(out);
    }

    private String schedule(Req r) {
        List<Row> out = new ArrayList<>();
        for (String icn : r.all("icn[]")) {
            Row q = find("quotes", r, icn);
            if (q == null || toLong(q.get("ScheduleDate")) == 0) continue;
            Row o = new Row();
            o.put("IntCustNum", icn);
            o.put("Date", toLong(q.get("ScheduleDate")));
            out.add(o);
        }
        return json(out);
    }

    // ------------------------------------------------------------------ quotes: upload

    /** "Key~JF~value|JF|Key~JF~value..." -> map. */
    static Row rString(String s) {
        Row m = new Row();
        for (String part : s.split("\\|JF\\|")) {
            int i = part.indexOf("~JF~");
            if (i > 0) m.put(part.substring(0, i), part.substring(i + 4));
        }
        return m;
    }

    private String uploadData(Req r) {
        if (r.has("rStringCI")) return uploadQuote(r);
        if (r.has("QuoteNotes")) return uploadQuoteNotes(r);
        if (r.has("rStringAWS")) return uploadScope(r);
        if (r.has("rStringAT")) return uploadQuoteTax(r);
        return "Error: nothing to store";
    }

    private String uploadQuote(Req r) {
        Row in = rString(r.get("rStringCI"));
        Row q = upsert("quotes", r, s(in, "IntCustNum"));
        String icn = s(q, "IntCustNum");
        for (Map.Entry<String, Object> e : in.entrySet())
            if (!e.getKey().equals("IntCustNum") && !e.getKey().equals("QuoteNum")) q.put(e.getKey(), e.getValue());
        String num = s(in, "QuoteNum").trim();
        if (num.isEmpty()) num = s(q, "QuoteNum").isEmpty() ? nextNumber(mine("quotes", r), "QuoteNum") : s(q, "QuoteNum");
        q.put("QuoteNum", num);
        long rev = Math.max(now(), toLong(q.get("DateModified")) + 1);
        q.put("DateModified", String.valueOf(rev));
        if (s(q, "CustMasterID").isEmpty() || s(q, "CustMasterID").equals("0")) q.put("CustMasterID", matchCustomer(r, q));
        q.putIfAbsent("ScheduleDate", "0");
        Row o = new Row();
        o.put("ExpDate", s(r.co(), "TrialExpires"));
        o.put("IntCustNum", icn);
        o.put("RevNum", String.valueOf(rev));
        o.put("QuoteNum", num);
        return json(List.of(o));
    }

    /** The caller's customer with the quote's main contact (name, company, e-mail), or "0". */
    private String matchCustomer(Req r, Row q) {
        for (Row c : mine("customers", r))
            if (s(c, "ContFirstName").equalsIgnoreCase(s(q, "MastFirst")) && s(c, "ContLastName").equalsIgnoreCase(s(q, "MastLast"))
                    && s(c, "CustBusName").equalsIgnoreCase(s(q, "CustBusName")) && s(c, "CustEmail").equalsIgnoreCase(s(q, "MastEmail")))
                return s(c, "CustMasterID");
        return "0";
    }

    private Row quoteOf(Req r, String icn) {
        Row q = find("quotes", r, icn);
        if (q == null) throw new IllegalArgumentException("unknown IntCustNum " + icn);
        return q;
    }

    private String uploadQuoteNotes(Req r) {
        String icn = r.get("IntCustNum");
        quoteOf(r, icn);
        List<String> ids = r.all("noteID[]"), auto = r.all("AutoIncre[]"), created = r.all("CreationDate[]"),
                users = r.all("UserID[]"), texts = r.all("Notes[]");
        List<Row> out = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            Row n = upsert("notes", r, at(auto, i));
            n.put("IntCustNum", icn);
            fillNote(n, r, at(created, i), at(users, i), at(texts, i));
            Row o = new Row();
            o.put("noteID", toInt(ids.get(i)));
            o.put("AutoIncre", s(n, "AutoIncre"));
            out.add(o);
        }
        return json(out);
    }

    @SuppressWarnings("unchecked")
    private String uploadScope(Req r) {
        Row in = rString(r.get("rStringAWS"));
        Row q = quoteOf(r, s(in, "IntCustNum"));
        Row scope = (Row) q.computeIfAbsent("_scope", k -> new Row());
        in.remove("IntCustNum");
        in.remove("ClientInformationID");
        scope.putAll(in);
        scope.put("quoteSettings", r.get("quoteSettings"));
        if (s(scope, "PortalToken").isEmpty()) scope.put("PortalToken", UUID.randomUUID().toString().replace("-", ""));
        Row o = new Row();
        o.put("PortalToken", s(scope, "PortalToken"));
        return json(List.of(o));
    }

    @SuppressWarnings("unchecked")
    private String uploadQuoteTax(Req r) {
        Row in = rString(r.get("rStringAT"));
        Row q = quoteOf(r, s(in, "IntCustNum"));
        List<Row> taxes = (List<Row>) q.computeIfAbsent("_taxes", k -> new ArrayList<Row>());
        if (r.get("DeleteExisting").equals("1")) taxes.clear();
        in.remove("IntCustNum");
        in.put("TaxID", String.valueOf(nextId++));
        taxes.add(in);
        return "success";
    }

    private String uploadItems(Req r) {
        Map<String, List<Row>> byQuote = new LinkedHashMap<>();
        for (String li : r.all("rStringLI[]")) {
            Row item = rString(li);
            byQuote.computeIfAbsent(s(item, "IntCustNum"), k -> new ArrayList<>()).add(item);
        }
        for (Map.Entry<String, List<Row>> e : byQuote.entrySet()) {
            Row q = quoteOf(r, e.getKey());
            for (Row item : e.getValue()) { item.remove("IntCustNum"); item.remove("AuditMeasureItemID"); }
            q.put("_items", e.getValue());
        }
        return "success";
    }

    /** "location|JF|notes|JF|IntCustNum|JF|proposal|JF|order" -> the photo row (created if new). */
    private Row photoRow(Req r, String name) {
        String[] f = name.split("\\|JF\\|", -1);
        String loc = f[0], icn = f.length > 2 ? f[2] : "";
        quoteOf(r, icn);
        Row p = null;
        for (Row x : mine("photos", r)) if (s(x, "tpuLocation").equals(loc) && s(x, "IntCustNum").equals(icn)) p = x;
        if (p == null) p = upsert("photos", r, "");
        p.put("tpuLocation", loc);
        p.put("IntCustNum", icn);
        p.put("tpuNotes", f.length > 1 ? f[1] : "");
        p.put("tpuProposal", f.length > 3 ? f[3] : "");
        p.put("PhotoOrder", f.length > 4 ? f[4] : "0");
        return p;
    }

    private String uploadImageData(Req r) {
        for (String name : r.all("name[]")) photoRow(r, name);
        return "success";
    }

    private String uploadImage(Req r) {
        Row p = photoRow(r, r.get("name"));
        if (!r.get("image").isEmpty()) {
            Base64.getMimeDecoder().decode(r.get("image"));   // must be valid base64
            p.put("_blob", r.get("image").replaceAll("\\s", ""));
        }
        return "success";
    }

    /** Local photo ids (JSON object id -> location) whose file this server does not hold yet. */
    @SuppressWarnings("unchecked")
    private String photoCheck(Req r) {
        Map<String, Object> images = (Map<String, Object>) new JP(r.get("images")).val();
        Set<String> held = new HashSet<>();
        for (Row p : mine("photos", r)) if (!s(p, "_blob").isEmpty()) held.add(s(p, "tpuLocation"));
        List<Object> missing = new ArrayList<>();
        for (Map.Entry<String, Object> e : images.entrySet())
            if (!held.contains(String.valueOf(e.getValue()))) missing.add(toInt(e.getKey()));
        return json(missing);
    }

    /** multipart, boundary from the header; one part named "<pdfName>|JF|<IntCustNum>". No credential is sent. */
    @SuppressWarnings("unchecked")
    private String uploadPdf(Req r, HttpExchange ex) {
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = ct.indexOf("boundary=");
        if (b < 0) return "Error: not multipart";
        String boundary = "--" + ct.substring(b + 9).trim();
        String body = new String(r.body, StandardCharsets.ISO_8859_1);   // one char per byte
        int headEnd = body.indexOf("\r\n\r\n"), end = body.lastIndexOf("\r\n" + boundary);
        int n1 = body.indexOf("name=\""), n2 = n1 < 0 ? -1 : body.indexOf('"', n1 + 6);
        if (headEnd < 0 || end < headEnd || n2 < 0) return "Error: bad multipart body";
        String[] name = new String(body.substring(n1 + 6, n2).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8).split("\\|JF\\|");
        Row q = name.length > 1 ? t("quotes").get(toInt(name[1])) : null;
        if (q == null) return "Error: unknown quote";
        byte[] pdf = Arrays.copyOfRange(r.body, headEnd + 4, end);
        Map<String, String> pdfs = (Map<String, String>) q.computeIfAbsent("_pdfs", k -> new LinkedHashMap<String, String>());
        pdfs.put(name[0], Base64.getEncoder().encodeToString(pdf));
        return "Success";
    }

    private String checkQuoteNum(Req r) {
        String wanted = r.get("QuoteNumber").trim(), icn = r.get("IntCustNum");
        List<Row> quotes = mine("quotes", r);
        for (Row q : quotes)
            if (s(q, "QuoteNum").equalsIgnoreCase(wanted) && !s(q, "IntCustNum").equals(icn))
                return "false " + nextNumber(quotes, "QuoteNum");
        return "true";
    }

    static String nextNumber(List<Row> rows, String key) {
        long max = 0;
        for (Row x : rows) max = Math.max(max, toLong(x.get(key)));
        return String.valueOf(max + 1);
    }

    // ------------------------------------------------------------------ quotes: download

    private String downloadQuotes(Req r) {
        String single = r.get("SingleClientID");
        long since = toLong(r.get("lastSync"));
        List<Row> rows = new ArrayList<>();
        for (Row q : mine("quotes", r)) {
            if (!single.isEmpty()) { if (s(q, "IntCustNum").equals(single)) rows.add(q); continue; }
            if (!r.search.isEmpty()) { if (matches(q, r.search)) rows.add(q); continue; }
            if (toLong(q.get("DateModified")) >= since) rows.add(q);
        }
        int start = toInt(r.get("start")) * QUOTE_PAGE;
        if (start >= rows.size()) {
            if (start == 0) return "ok";   // nothing new
            // A later page with nothing left: one row with IntCustNum "0" (the app skips it and stops paging);
            // an empty array would make the app store its own fallback expiry and log the user out.
            Row end = new Row();
            end.put("TrialExpires", s(r.co(), "TrialExpires"));
            end.put("IntCustNum", "0");
            return json(List.of(end));
        }
        List<Row> out = new ArrayList<>();
        for (int i = start; i < rows.size() && out.size() < QUOTE_PAGE; i++) {
            Row q = rows.get(i), o = new Row();
            o.put("TrialExpires", s(r.co(), "TrialExpires"));
            o.putAll(pick(q, QUOTE_KEYS));
            if (s(o, "AuthFormUploaded").isEmpty()) o.put("AuthFormUploaded", "0");
            o.put("ScheduleDate", toLong(q.get("ScheduleDate")));
            boolean content = q.containsKey("_items") || q.containsKey("_scope") || q.containsKey("_taxes");
            o.put("FullDownload", content);
            o.put("HasContent", content);
            o.put("Notes", notesJson(r, "IntCustNum", s(q, "IntCustNum")));
            out.add(o);
        }
        return json(out);
    }

    static boolean matches(Row q, String text) {
        String t = text.toLowerCase();
        for (String k : new String[]{"QuoteNum", "MastFirst", "MastLast", "CustBusName", "CustFirstName", "CustLastName",
                "CustAddr", "JobAddr", "CustCity", "JobCity", "MastEmail", "CustEmail", "InvoiceNum"})
            if (s(q, k).toLowerCase().contains(t)) return true;
        return false;
    }

    @SuppressWarnings("unchecked")
    private String quoteItems(Req r) {
        List<Row> out = new ArrayList<>();
        for (Row it : (List<Row>) quoteOf(r, r.get("IntCustNum")).getOrDefault("_items", List.of())) {
            Row o = new Row();
            o.put("Type", toInt(it.get("Type")));
            o.putAll(pick(it, ITEM_KEYS));
            for (String k : new String[]{"p1Order", "p2Order", "p3Order"}) o.put(k, toInt(it.get(k)));
            out.add(o);
        }
        return json(out);
    }

    private String workScope(Req r) {
        Row scope = (Row) quoteOf(r, r.get("IntCustNum")).get("_scope");
        if (scope == null) return "[]";
        Row o = pick(scope, SCOPE_KEYS);
        if (s(o, "UseHeadings").isEmpty()) o.put("UseHeadings", "1");
        if (s(o, "UseTerms").isEmpty()) o.put("UseTerms", s(scope, "QuoteTerms").isEmpty() ? "0" : "1");
        return json(List.of(o));
    }

    @SuppressWarnings("unchecked")
    private String quoteTaxes(Req r) {
        List<Row> out = new ArrayList<>();
        for (Row x : (List<Row>) quoteOf(r, r.get("IntCustNum")).getOrDefault("_taxes", List.of())) {
            Row o = new Row();
            o.put("TaxName", s(x, "TaxName"));
            for (String k : new String[]{"TaxRate", "p1Rate", "p2Rate", "p3Rate"}) o.put(k, toDouble(x.get(k)));
            o.put("TaxID", s(x, "TaxID"));
            o.put("selectedRate", toDouble(x.get("selectedRate")));
            out.add(o);
        }
        return json(out);
    }

    /** Photos (pdftype=photo) or stored PDFs of one quote: [[{tpuLocation,tpuNotes,tpuProposal,FileBlob,PhotoOrder}]]. */
    @SuppressWarnings("unchecked")
    private String downloadFiles(Req r) {
        String icn = r.get("IntCustNum");
        Row q = quoteOf(r, icn);
        List<Row> rows = new ArrayList<>();
        if (r.get("pdftype").equals("photo")) {
            Set<String> existing = new HashSet<>(r.all("existingPhotos[]"));
            for (Row p : mine("photos", r))
                if (s(p, "IntCustNum").equals(icn)) {
                    Row o = pick(p, "tpuLocation", "tpuNotes", "tpuProposal");
                    o.put("FileBlob", existing.contains(s(p, "tpuLocation")) ? "" : s(p, "_blob"));
                    o.put("PhotoOrder", s(p, "PhotoOrder"));
                    rows.add(o);
                }
        } else {
            for (Map.Entry<String, String> e : ((Map<String, String>) q.getOrDefault("_pdfs", Map.of())).entrySet()) {
                Row o = new Row();
                o.put("tpuLocation", e.getKey());
                o.put("tpuNotes", "");
                o.put("tpuProposal", "");
                o.put("FileBlob", e.getValue());
                o.put("PhotoOrder", "0");
                rows.add(o);
            }
        }
        return json(List.of(rows));
    }

    // ------------------------------------------------------------------ invoices

    @SuppressWarnings("unchecked")
    private String uploadInvoice(Req r) {
        Map<String, Object> in = (Map<String, Object>) new JP(r.get("Invoice")).val();
        Row inv = upsert("invoices", r, String.valueOf(in.getOrDefault("InvoiceID", "")));
        String id = s(inv, "InvoiceID");
        for (Map.Entry<String, Object> e : in.entrySet())
            if (!(e.getValue() instanceof List) && !e.getKey().equals("InvoiceID")) inv.put(e.getKey(), str(e.getValue()));
        if (s(inv, "InvoiceNum").trim().isEmpty()) {
            List<Row> others = mine("invoices", r);
            others.remove(inv);
            inv.put("InvoiceNum", nextNumber(others, "InvoiceNum"));
        }
        if (s(inv, "PortalToken").isEmpty()) inv.put("PortalToken", UUID.randomUUID().toString().replace("-", ""));
        inv.put("DateModified", String.valueOf(Math.max(now(), toLong(inv.get("_rev")) + 1)));
        inv.put("_rev", toLong(inv.get("DateModified")));
        inv.put("_quoteSettings", r.get("quoteSettings"));
        inv.put("_items", rows(in.get("Items"), "LineItemID"));
        inv.put("_taxes", rows(in.get("Taxes"), null));
        inv.put("_payments", rows(in.get("Payments"), "PaymentID"));
        List<Row> notes = rows(in.get("InvoiceNotes"), "AutoIncre");
        for (Row n : notes) fillNote(n, r, s(n, "CreationDate"), "", s(n, "Notes"));
        inv.put("_notes", notes);
        return "success:" + id + ":" + s(inv, "InvoiceNum") + ":" + s(inv, "PortalToken");
    }

    /** JSON array of objects -> rows of strings, each given a fresh id under idKey (if any). */
    private List<Row> rows(Object list, String idKey) {
        List<Row> out = new ArrayList<>();
        if (!(list instanceof List)) return out;
        for (Object o : (List<?>) list) {
            if (!(o instanceof Map)) continue;
            Row x = new Row();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) x.put(String.valueOf(e.getKey()), str(e.getValue()));
            if (idKey != null) x.put(idKey, String.valueOf(nextId++));
            out.add(x);
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private String downloadInvoices(Req r) {
        String single = r.get("SingleInvoiceID");
        long since = toLong(r.get("lastSync"));
        List<Row> out = new ArrayList<>();
        for (Row inv : mine("invoices", r)) {
            if (!single.isEmpty()) { if (!s(inv, "InvoiceID").equals(single)) continue; }
            else if (!r.search.isEmpty()) { if (!matches(inv, r.search)) continue; }
            else if (toLong(inv.get("DateModified")) < since) continue;
            Row o = pick(inv, INVOICE_KEYS);
            List<Row> items = new ArrayList<>();
            for (Row it : (List<Row>) inv.get("_items")) {
                Row x = pick(it, "LineItemID", "ItemName", "Units", "PricePerUnit", "Quantity", "Total", "ItemDesc", "Checked", "ShowQuantity", "Tax");
                x.put("OrderBy", toInt(it.get("OrderBy")));
                x.put("ItemType", toInt(it.get("ItemType")));
                items.add(x);
            }
            List<Row> taxes = new ArrayList<>();
            for (Row tx : (List<Row>) inv.get("_taxes")) {
                Row x = pick(tx, "TaxName");
                x.put("TaxRate", toDouble(tx.get("TaxRate")));
                x.put("TaxID", s(tx, "TaxID"));
                x.put("selectedRate", toDouble(tx.get("selectedRate")));
                taxes.add(x);
            }
            List<Row> pays = new ArrayList<>();
            for (Row p : (List<Row>) inv.get("_payments")) {
                Row x = new Row();
                x.put("PaymentID", toInt(p.get("PaymentID")));
                x.put("PaymentDate", toLong(p.get("PaymentDate")));
                x.putAll(pick(p, "PaymentAmt", "PaymentMethod", "PaymentNotes"));
                pays.add(x);
            }
            List<Row> notes = new ArrayList<>();
            for (Row n : (List<Row>) inv.get("_notes")) {
                Row x = new Row();
                x.put("CreationDate", toLong(n.get("CreationDate")));
                x.putAll(pick(n, "AutoIncre", "UserID", "UserName", "Notes"));
                notes.add(x);
            }
            o.put("Items", items);
            o.put("Taxes", taxes);
            o.put("Payments", pays);
            o.put("InvoiceNotes", notes);
            out.add(o);
        }
        return out.isEmpty() ? "ok" : json(out);
    }

    // ------------------------------------------------------------------ reports (WebView)

    /** GET ?SID=..&login=md5(user)|JF|md5(pass)&report=..&startDate=..&enddate=.. : opens a report session. */
    private String reportSignIn(Req r, HttpExchange ex) {
        String[] l = r.get("login").split("\\|JF\\|", -1);
        for (Row a : accounts.values())
            if (l.length == 2 && md5(s(a, "Username")).equalsIgnoreCase(l[0]) && md5(s(a, "Password")).equalsIgnoreCase(l[1])
                    && s(a, "Status").equalsIgnoreCase("active") && s(company(a), "Status").equalsIgnoreCase("active")) {
                String token = UUID.randomUUID().toString().replace("-", "");
                reportSessions.put(token, s(a, "Username").toLowerCase());
                if (!r.get("SID").isEmpty()) reportSessions.put("SID:" + r.get("SID"), s(a, "Username").toLowerCase());
                ex.getResponseHeaders().add("Set-Cookie", "standin_report=" + token + "; Path=/");
                return reportPage(r, ex);
            }
        return "<html><body><p>" + esc(BAD_LOGIN) + "</p></body></html>";
    }

    private String reportPage(Req r, HttpExchange ex) {
        String user = reportSessions.get("SID:" + r.get("SID"));
        String cookie = String.valueOf(ex.getRequestHeaders().getFirst("Cookie"));
        int c = cookie.indexOf("standin_report=");
        if (c >= 0) user = reportSessions.getOrDefault(cookie.substring(c + 15).split(";")[0].trim(), user);
        Row a = user == null ? null : accounts.get(user);
        if (a == null) return "<html><body><p>Please sign in again.</p></body></html>";
        Req owner = new Req();
        owner.acct = a;
        long from = toLong(r.get("startDate")), end = toLong(r.get("enddate")), to = end > 0 ? end + 86399 : Long.MAX_VALUE;
        if (from <= 0 && end <= 0) {   // no range given: this year
            LocalDate jan1 = LocalDate.now(java.time.ZoneOffset.UTC).withDayOfYear(1);
            from = jan1.toEpochDay() * 86400;
            to = jan1.plusYears(1).toEpochDay() * 86400 - 1;
        }
        String report = r.get("report").isEmpty() ? "Quotes" : r.get("report");
        StringBuilder h = new StringBuilder("<html><head><meta charset='utf-8'></head><body><h2>")
                .append(esc(report)).append("</h2><table border='1' cellpadding='4'>");
        double sum = 0;
        switch (report) {
            case "Quotes":
            case "Sold Jobs": {
                h.append("<tr><th>Quote</th><th>Customer</th><th>Date</th><th>Total</th></tr>");
                for (Row q : mine("quotes", owner)) {
                    boolean sold = report.equals("Sold Jobs");
                    if (sold && !isSold(q)) continue;
                    long d = sold ? toLong(((Row) q.get("_scope")).get("EstimatedStartDate")) : quoteDate(q);
                    if (d < from || d > to) continue;
                    double total = quoteTotal(q);
                    sum += total;
                    h.append("<tr><td><a href='dalvolia://main/quote/").append(esc(s(q, "IntCustNum"))).append("'>")
                            .append(esc(s(q, "QuoteNum"))).append("</a></td><td>").append(esc(name(q))).append("</td><td>")
                            .append(LocalDate.ofEpochDay(d / 86400)).append("</td><td>").append(money(total)).append("</td></tr>");
                }
                break;
            }
            case "Sales Performance": {
                h.append("<tr><th>User</th><th>Quotes</th><th>Sold</th><th>Sold total</th></tr>");
                Map<String, double[]> per = new TreeMap<>();
                for (Row q : mine("quotes", owner)) {
                    long d = quoteDate(q);
                    if (d < from || d > to) continue;
                    double[] v = per.computeIfAbsent(s(q, "AuditorUserID"), k -> new double[3]);
                    v[0]++;
                    if (isSold(q)) { v[1]++; v[2] += quoteTotal(q); sum += quoteTotal(q); }
                }
                for (Map.Entry<String, double[]> e : per.entrySet())
                    h.append("<tr><td>").append(esc(e.getKey())).append("</td><td>").append((int) e.getValue()[0]).append("</td><td>")
                            .append((int) e.getValue()[1]).append("</td><td>").append(money(e.getValue()[2])).append("</td></tr>");
                break;
            }
            default: {   // Invoices, Tax Liability
                boolean tax = report.equals("Tax Liability");
                h.append(tax ? "<tr><th>Invoice</th><th>Tax</th><th>Taxable</th><th>Amount</th></tr>"
                        : "<tr><th>Invoice</th><th>Customer</th><th>Date</th><th>Total</th></tr>");
                for (Row inv : mine("invoices", owner)) {
                    long d = toLong(inv.get("InvoiceDate"));
                    if (d > 100000000000L) d /= 1000;
                    if (d < from || d > to) continue;
                    double taxable = 0, total = 0;
                    for (Object o : (List<?>) inv.get("_items")) {
                        Row it = (Row) o;
                        if (toInt(it.get("ItemType")) != 0) continue;
                        total += toDouble(it.get("Total"));
                        if (truthy(s(it, "Tax"))) taxable += toDouble(it.get("Total"));
                    }
                    String link = "<a href='dalvolia://main/invoice/" + esc(s(inv, "InvoiceID")) + "'>" + esc(s(inv, "InvoiceNum")) + "</a>";
                    if (!tax) {
                        sum += total;
                        h.append("<tr><td>").append(link).append("</td><td>").append(esc(name(inv))).append("</td><td>")
                                .append(LocalDate.ofEpochDay(d / 86400)).append("</td><td>").append(money(total)).append("</td></tr>");
                    } else for (Object o : (List<?>) inv.get("_taxes")) {
                        Row tx = (Row) o;
                        double amount = taxable * toDouble(tx.get("TaxRate")) / 100;
                        sum += amount;
                        h.append("<tr><td>").append(link).append("</td><td>").append(esc(s(tx, "TaxName"))).append("</td><td>")
                                .append(money(taxable)).append("</td><td>").append(money(amount)).append("</td></tr>");
                    }
                }
            }
        }
        return h.append("</table><p>Total: ").append(money(sum)).append("</p></body></html>").toString();
    }

    static boolean isSold(Row q) {
        Object scope = q.get("_scope");
        return scope instanceof Row && s((Row) scope, "SignedProposal").equalsIgnoreCase("yes");
    }

    static long quoteDate(Row q) {
        long d = toLong(q.get("DateEntered"));
        if (d > 100000000000L) d /= 1000;
        return d > 0 ? d : toLong(q.get("_created"));
    }

    /** Sum of the item totals in the quote's selected package (PackageID 0..2 -> p1..p3checked). */
    @SuppressWarnings("unchecked")
    static double quoteTotal(Row q) {
        Row scope = (Row) q.get("_scope");
        String flag = "p" + (scope == null ? 1 : toInt(scope.get("PackageID")) % 3 + 1) + "checked";
        double t = 0;
        for (Row it : (List<Row>) q.getOrDefault("_items", List.of()))
            if (toInt(it.get("Type")) == 0 && truthy(s(it, flag))) t += toDouble(it.get("Total"));
        return t;
    }

    static String name(Row x) {
        String n = (s(x, "MastFirst") + " " + s(x, "MastLast")).trim();
        return n.isEmpty() ? s(x, "CustBusName") : n;
    }

    // ------------------------------------------------------------------ small utilities

    static long now() { return System.currentTimeMillis() / 1000; }

    static String s(Map<String, Object> m, String k) { Object v = m == null ? null : m.get(k); return v == null ? "" : str(v); }

    static String str(Object v) {
        if (v == null) return "";
        if (v instanceof Double && ((Double) v) == Math.rint((Double) v) && !((Double) v).isInfinite()) return String.valueOf(((Double) v).longValue());
        return String.valueOf(v);
    }

    static String at(List<String> l, int i) { return i < l.size() ? l.get(i) : ""; }

    static boolean truthy(String v) { return v.equals("1") || v.equalsIgnoreCase("true") || v.equalsIgnoreCase("yes"); }

    static int toInt(Object v) { return (int) toLong(v); }

    static long toLong(Object v) {
        try { return (long) Double.parseDouble(str(v).trim()); } catch (Exception e) { return 0; }
    }

    static double toDouble(Object v) {
        try {
            double d = Double.parseDouble(str(v).trim().replace(",", "").replace("$", "").replace("%", ""));
            return Double.isFinite(d) ? d : 0;
        } catch (Exception e) { return 0; }
    }

    static String money(double d) { return String.format(Locale.ROOT, "%.2f", d); }

    static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;"); }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    /** Tiny JSON writer: Map, Collection, Number, Boolean, null, everything else as a string. Keys starting "_" are skipped. */
    static String json(Object o) { StringBuilder sb = new StringBuilder(); write(sb, o); return sb.toString(); }

    static void write(StringBuilder sb, Object o) {
        if (o == null) sb.append("null");
        else if (o instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                String k = String.valueOf(e.getKey());
                if (k.startsWith("_")) continue;
                if (!first) sb.append(',');
                first = false;
                quote(sb, k);
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (o instanceof Collection) {
            sb.append('[');
            boolean first = true;
            for (Object x : (Collection<?>) o) { if (!first) sb.append(','); first = false; write(sb, x); }
            sb.append(']');
        } else if (o instanceof Number || o instanceof Boolean) sb.append(o);
        else quote(sb, o.toString());
    }

    static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default: if (c < 0x20) sb.append(String.format("\\u%04x", (int) c)); else sb.append(c);
            }
        }
        sb.append('"');
    }

    /** Tiny JSON reader for the two JSON uploads (uploadInvoice8.1 Invoice, photoCheck images). */
    static class JP {
        final String s;
        int i;
        JP(String s) { this.s = s; }
        Object val() {
            ws();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++; ws();
                if (s.charAt(i) == '}') { i++; return m; }
                while (true) {
                    ws(); String k = str(); ws(); expect(':');
                    m.put(k, val()); ws();
                    if (s.charAt(i++) == '}') return m;
                }
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++; ws();
                if (s.charAt(i) == ']') { i++; return l; }
                while (true) { l.add(val()); ws(); if (s.charAt(i++) == ']') return l; }
            }
            if (c == '"') return str();
            if (s.startsWith("true", i)) { i += 4; return Boolean.TRUE; }
            if (s.startsWith("false", i)) { i += 5; return Boolean.FALSE; }
            if (s.startsWith("null", i)) { i += 4; return null; }
            int b = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            if (b == i) throw new IllegalArgumentException("bad JSON at " + i);
            String n = s.substring(b, i);
            return n.matches("-?\\d{1,18}") ? (Object) Long.parseLong(n) : (Object) Double.parseDouble(n);
        }
        String str() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            while (true) {
                char c = s.charAt(i++);
                if (c == '"') return sb.toString();
                if (c != '\\') { sb.append(c); continue; }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': sb.append('\n'); break;
                    case 'r': sb.append('\r'); break;
                    case 't': sb.append('\t'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u': sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: sb.append(e);
                }
            }
        }
        void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }
        void expect(char c) { if (s.charAt(i++) != c) throw new IllegalArgumentException("expected " + c + " at " + (i - 1)); }
    }
}

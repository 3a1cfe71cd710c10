/*
 * Looks up directory users over JNDI and turns each search hit into a UserDetailsDto. Every query
 * opens a new context bound as the service account, runs a subtree search under LDAP_BASEOU with a
 * filter built from escaped caller values, and hands that context to getLDapData, which follows
 * referrals, maps each hit through populateDtoData and closes the context. authenticate first
 * binds a second time as the found user's own DN, which checks the password, and only then runs
 * the search. Connection settings live in static fields, so all instances share them and the last
 * constructor to run picks the server for all.
 */
package quavivo;

import java.util.LinkedList;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

public class LDapAdapter {

    /**
     * LDAP_BASEDN becomes part of url, while LDAP_BASEOU is the search base passed to every
     * context.search, relative to that url.
     */
    private static String LDAP_BASEDN = "DC=corp,DC=example,DC=in";
    private static String LDAP_BASEOU = "ou=Example Organisation";
    private static String LDAP_HOST = "ldap.corp.example";
    private static String LDAP_PORT = "389";
    private static String LDAP_USERNAME = "CN=ServiceUser,CN=Users,DC=corp,DC=example,DC=in";
    private static String LDAP_PASSWORD = "<ldap-password>";
    private static String ctxFactory = "com.sun.jndi.ldap.LdapCtxFactory";
    private static String url = "ldap://" + LDAP_HOST + ":" + LDAP_PORT + "/" + LDAP_BASEDN;

    /**
     * Keeps whatever url the static fields already hold, including one set by an earlier instance.
     */
    public LDapAdapter() {

    }

    /**
     * Changes host and port for every instance, not just this one, because the fields are static.
     */
    public LDapAdapter(String host, String port) {
        LDAP_HOST = host;
        LDAP_PORT = port;
        init();
    }

    public LDapAdapter(String host, String port, String baseDN, String baseOU) {
        LDAP_HOST = host;
        LDAP_PORT = port;
        LDAP_BASEDN = baseDN;
        LDAP_BASEOU = baseOU;
        init();
    }

    public LDapAdapter(String host, String port, String cpfNumber, String password, String toBeRemoved) {
    }

    /**
     * The InitialDirContext constructor connects and binds as userName, so a rejected name or
     * password surfaces here as a NamingException. With referrals set to ignore, searches do not
     * chase referral entries.
     */
    private static InitialDirContext getLDapContext(String ctxFactory, String url, String userName, String password) throws NamingException {
        Properties props = new Properties();
        props.put(Context.INITIAL_CONTEXT_FACTORY, ctxFactory);
        props.put(Context.PROVIDER_URL, url);
        props.put(Context.REFERRAL, "ignore");
        props.put(Context.SECURITY_PRINCIPAL, userName);
        props.put(Context.SECURITY_CREDENTIALS, password);
        return new InitialDirContext(props);
    }

    /**
     * Each call opens a new connection as the service account, and the caller must close it.
     */
    private static InitialDirContext getLDapConnection() throws NamingException {
        return getLDapContext(ctxFactory, url, LDAP_USERNAME, LDAP_PASSWORD);
    }

    private static void init() {
        ctxFactory = "com.sun.jndi.ldap.LdapCtxFactory";
        url = "ldap://" + LDAP_HOST + ":" + LDAP_PORT + "/" + LDAP_BASEDN;
    }

    private static String ConnectLDap(SearchControls ctrls, InitialDirContext context, String searchFilter, String userName, String password) throws NamingException {
        NamingEnumeration<SearchResult> answers = context.search(LDAP_BASEOU, searchFilter, ctrls);
        SearchResult result = answers.next();
        return result.getNameInNamespace();
    }

    /**
     * A null returnAttrs asks the server for all attributes, which populateDtoData needs;
     * authenticate passes a short list because it only uses the DN.
     */
    private static SearchControls getSearchControls(int searchScope, String[] returnAttrs) {
        SearchControls ctrls = new SearchControls();
        ctrls.setReturningAttributes(returnAttrs);
        ctrls.setSearchScope(searchScope);
        return ctrls;
    }

    /**
     * Results come only from the LDAP_BASEOU branch under the base DN in url.
     */
    private static NamingEnumeration<SearchResult> getLDapResults(InitialDirContext context, SearchControls ctrls, String searchFilter) throws NamingException {
        return context.search(LDAP_BASEOU, searchFilter, ctrls);
    }

    // Escapes LDAP filter special characters (RFC 4515) in a user-supplied value
    private static String escapeFilterValue(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // Each special character becomes a backslash and its two hex digits, so a*b( becomes
        // a\2ab\28 and can no longer widen the match or close a clause early. A null input returns
        // null, which callers then concatenate as the text null.
        for (char c : value.toCharArray()) {
            switch (c) {
                case '\\':
                    sb.append("\\5c");
                    break;
                case '*':
                    sb.append("\\2a");
                    break;
                case '(':
                    sb.append("\\28");
                    break;
                case ')':
                    sb.append("\\29");
                    break;
                case '\0':
                    sb.append("\\00");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Checks a cpf number and password in two binds and then returns that user's directory
     * details. A NamingException from the service bind, the user bind or the final search becomes
     * a plain Exception with the message Connection Failed.
     */
    public LinkedList<UserDetailsDto> authenticate(String cpfNo, String password) throws Exception {
        // For cpfNo 123 this gives (&(objectClass=user)(objectcategory=person)(cpfnumber=123)).
        String searchString = "(&(objectClass=user)(objectcategory=person)(cpfnumber=" + escapeFilterValue(cpfNo) + "))";
        String userDN = "";
        try {
            InitialDirContext ctx = getLDapConnection();
            String[] returnAttrs = {"givenName", "sn"};
            SearchControls ctrls = getSearchControls(SearchControls.SUBTREE_SCOPE, returnAttrs);
            try {
                // Only the first hit's DN is used. A failed search is logged and leaves userDN
                // empty, and the check below then turns that into a failure.
                NamingEnumeration<SearchResult> resultList = getLDapResults(ctx, ctrls, searchString);
                if (resultList.hasMore()) {
                    SearchResult result = resultList.next();
                    userDN = result.getNameInNamespace();
                }
                resultList.close();
            } catch (NamingException ex) {
                Logger.getLogger(LDapAdapter.class.getName()).log(Level.SEVERE, null, ex);
            }
            // The service-account connection is closed before the user bind, so the two are never
            // open together.
            ctx.close();
            // An empty password is refused before binding, because an LDAP bind with a DN and an
            // empty password is an unauthenticated bind, not a password check.
            if (userDN == null || userDN.isEmpty() || password == null || password.isEmpty()) {
                System.out.println("-------------- connection failed -------------");
                throw new Exception("Connection Failed");
            }
            // Binding as the user's own DN is the password check. A rejected password throws
            // NamingException, which the outer catch handles.
            ctx = getLDapContext(ctxFactory, url, userDN, password);
            if (ctx == null) {
                System.out.println("-------------- connection failed -------------");
                throw new Exception("Connection Failed");
            } else {
                System.out.println("-------------- connected -------------");
                // The user's context is handed over here, and getLDapData closes it.
                return getActiveDirectoryUsers(ctx, cpfNo);
            }
        } catch (NamingException ex) {
            System.out.println("-------------- connection failed -------------");
            throw new Exception("Connection Failed");
        }
    }

    private LinkedList<UserDetailsDto> getActiveDirectoryUsers(InitialDirContext ctx, String cpfNo) throws NamingException {
        // With a null or empty cpfNo the filter is the empty string.
        String searchString = (cpfNo != null && cpfNo.length() > 0) ? "(&(objectClass=user)(objectcategory=person)(cpfnumber=" + escapeFilterValue(cpfNo) + "))" : "";
        return getLDapData(ctx, searchString);
    }

    /**
     * Takes ownership of ctx and always closes it in finally, even when the search fails, so
     * callers must not use it afterwards. Returns an empty list when nothing matches, and null
     * only when ctx is null.
     */
    private LinkedList<UserDetailsDto> getLDapData(InitialDirContext ctx, String searchString) throws NamingException {

        LinkedList<UserDetailsDto> userList = new LinkedList<UserDetailsDto>();
        SearchControls ctrls = getSearchControls(SearchControls.SUBTREE_SCOPE, null);
        if (ctx != null) {
            try {
                // This context switches to following referrals, unlike the ignore set when it was
                // created, so hits held on referred servers are fetched as well.
                ctx.addToEnvironment(Context.REFERRAL, "follow");
                NamingEnumeration<SearchResult> resultList = getLDapResults(ctx, ctrls, searchString);
                while (resultList.hasMore()) {
                    SearchResult searchResults = resultList.next();
                    userList.add(populateDtoData(searchResults));
                }
                return userList;
            } finally {
                ctx.close();
            }
        }
        return null;
    }

    /**
     * Reads the office code and type id from a user found earlier, such as one returned by
     * authenticate.
     */
    public LinkedList<UserDetailsDto> getOUUsers(UserDetailsDto userDetailsDto) throws NamingException {
        return getOUUsers(userDetailsDto.getOfficeCode(), userDetailsDto.getOfficeTypeId());
    }

    public LinkedList<UserDetailsDto> getOUUsers(String officeCode, String officeType) throws NamingException {
        // officeCode is matched against bILLINGDBCODE and officeType against officetype. A null
        // value appears in the filter as the text null.
        String searchFilter = "(&(objectClass=user)(objectcategory=person)(bILLINGDBCODE=" + escapeFilterValue(officeCode) + ")(officetype=" + escapeFilterValue(officeType) + "))";
        return getLDapData(getLDapConnection(), searchFilter);
    }

    public LinkedList<UserDetailsDto> getOfficeIncharge(UserDetailsDto userDetailsDto) throws NamingException {
        return getOfficeIncharge(userDetailsDto.getOfficeCode(), userDetailsDto.getOfficeTypeId());
    }

    public LinkedList<UserDetailsDto> getOfficeIncharge(String officeCode, String officeType) throws NamingException {
        // Same search as getOUUsers, with one more clause that keeps only users whose
        // isofficeIncharge is Y.
        String searchFilter = "(&(objectClass=user)(objectcategory=person)(bILLINGDBCODE=" + escapeFilterValue(officeCode) + ")(officetype=" + escapeFilterValue(officeType) + ")(isofficeIncharge=Y))";
        return getLDapData(getLDapConnection(), searchFilter);
    }

    public LinkedList<UserDetailsDto> getUserDetails(String cpfNumber) throws NamingException {
        String searchFilter = "(&(objectClass=user)(objectcategory=person)(cpfnumber=" + escapeFilterValue(cpfNumber) + "))";
        return getLDapData(getLDapConnection(), searchFilter);
    }

    private LinkedList<UserDetailsDto> getOUDeptList() throws NamingException {
        String searchFilter = "(&(objectClass=user)(objectcategory=person)(bILLINGDBCODE=000)(department=IT))";
        return getLDapData(getLDapConnection(), searchFilter);
    }

    private LinkedList<UserDetailsDto> getOUDepts() throws NamingException {
        String searchFilter = "(&(objectClass=user)(objectcategory=person)(givenname=Jordan)(department=Accounts)(isofficeincharge=Y))";
        return getLDapData(getLDapConnection(), searchFilter);
    }

    /**
     * Copies the first value of each attribute, or an empty string when the hit lacks that
     * attribute. Further values of multi-valued attributes such as memberOf are dropped.
     */
    private UserDetailsDto populateDtoData(SearchResult searchResult) throws NamingException {
        Attributes attribs = searchResult.getAttributes();
        UserDetailsDto userDetailsDto = new UserDetailsDto();
        userDetailsDto.setOfficerCpfNo(attribs.get(LDapConstants.OFFICER_CPF_NO_C) == null ? "" : attribs.get(LDapConstants.OFFICER_CPF_NO_C).get(0).toString());
        userDetailsDto.setOfficerDesignation(attribs.get(LDapConstants.OFFICER_DESIGNATION_C) == null ? "" : attribs.get(LDapConstants.OFFICER_DESIGNATION_C).get(0).toString());
        // Joins title, given, middle and last names, putting a space before each part after the
        // title only when that part exists; title Dr, givenName Ana and sn Roy give Dr Ana Roy.
        userDetailsDto.setOfficerName((attribs.get(LDapConstants.OFFICER_NAME_TITLE_C) == null ? "" : attribs.get(LDapConstants.OFFICER_NAME_TITLE_C).get(0).toString()) + (attribs.get(LDapConstants.OFFICER_NAME_FIRST_C) == null ? "" : " " + attribs.get(LDapConstants.OFFICER_NAME_FIRST_C).get(0).toString()) + (attribs.get(LDapConstants.OFFICER_NAME_MIDDLE_C) == null ? "" : " " + attribs.get(LDapConstants.OFFICER_NAME_MIDDLE_C).get(0).toString()) + (attribs.get(LDapConstants.OFFICER_NAME_LAST_C) == null ? "" : " " + attribs.get(LDapConstants.OFFICER_NAME_LAST_C).get(0).toString()));
        userDetailsDto.setOfficerContactNo(attribs.get(LDapConstants.OFFICER_CONTACT_NO_C) == null ? "" : attribs.get(LDapConstants.OFFICER_CONTACT_NO_C).get(0).toString());
        // When mobile is present it replaces telephoneNumber; otherwise the value set on the line
        // above is kept.
        userDetailsDto.setOfficerContactNo(attribs.get(LDapConstants.OFFICER_MOBILE_NO_C) == null ? userDetailsDto.getOfficerContactNo() : attribs.get(LDapConstants.OFFICER_MOBILE_NO_C).get(0).toString());
        userDetailsDto.setOfficeIncharge(attribs.get(LDapConstants.OFFICER_IN_CHARGE) == null ? "" : attribs.get(LDapConstants.OFFICER_IN_CHARGE).get(0).toString());
        userDetailsDto.setOfficerEmailId(attribs.get(LDapConstants.OFFICER_EMAIL_ID_C) == null ? "" : attribs.get(LDapConstants.OFFICER_EMAIL_ID_C).get(0).toString());
        userDetailsDto.setOfficeCode(attribs.get(LDapConstants.OFFICE_CODE) == null ? "" : attribs.get(LDapConstants.OFFICE_CODE).get(0).toString());
        userDetailsDto.setOfficeTypeId(attribs.get(LDapConstants.OFFICE_TYPE_ID_N) == null ? "" : attribs.get(LDapConstants.OFFICE_TYPE_ID_N).get(0).toString());
        userDetailsDto.setOfficeName(attribs.get(LDapConstants.OFFICE_NAME) == null ? "" : attribs.get(LDapConstants.OFFICE_NAME).get(0).toString());
        userDetailsDto.setGroupName(attribs.get(LDapConstants.GROUP_NAME_C) == null ? "" : attribs.get(LDapConstants.GROUP_NAME_C).get(0).toString());
        userDetailsDto.setOfficerDisplayName(attribs.get(LDapConstants.OFFICER_NAME_C) == null ? "" : attribs.get(LDapConstants.OFFICER_NAME_C).get(0).toString());
        userDetailsDto.setOfficeTypeName(attribs.get(LDapConstants.OFFICE_TYPE_NAME_C) == null ? "" : attribs.get(LDapConstants.OFFICE_TYPE_NAME_C).get(0).toString());
        userDetailsDto.setDepartment(attribs.get(LDapConstants.OFFICER_DEPARTMENT) == null ? "" : attribs.get(LDapConstants.OFFICER_DEPARTMENT).get(0).toString());
        userDetailsDto.setOfficerRef("");
        userDetailsDto.setBillingDbCode(attribs.get(LDapConstants.BILLING_DB_CODE) == null ? "" : attribs.get(LDapConstants.BILLING_DB_CODE).get(0).toString());
        return userDetailsDto;
    }

    /**
     * Lists every user whose department is IT, printing each hit's department value and a total
     * count to standard output, and returns userDetails unchanged.
     */
    public UserDetailsDto getOUOfficeList(UserDetailsDto userDetails) {
        try {
            InitialDirContext ctx = getLDapConnection();
            if (ctx != null) {
                SearchControls ctrls = getSearchControls(SearchControls.SUBTREE_SCOPE, null);
                ctx.addToEnvironment(Context.REFERRAL, "follow");
                String officeCode = userDetails.getOfficeCode();
                String officeType = userDetails.getOfficeTypeId();
                String dept = "IT";
                String searchFilter = "(&(objectClass=user)(objectcategory=person)(department=" + dept + "))";
                NamingEnumeration<SearchResult> resultList = getLDapResults(ctx, ctrls, searchFilter);
                int recordCount = 0;
                while (resultList.hasMore()) {
                    SearchResult sr = resultList.next();
                    Attribute departmentAtt = sr.getAttributes().get(LDapConstants.OFFICE_TYPE_NAME_C);
                    try {
                        // A hit without the attribute leaves departmentAtt null. The exception
                        // this causes is printed, and counting goes on.
                        System.out.println("Department :: " + departmentAtt.get(0).toString());
                    } catch (Exception ex) {
                        System.out.println("Exception in getActiveDirectoryOU() :: Office Name :: " + ex);
                    }
                    recordCount++;
                }
                System.out.println("Number of records found in Active Directory :: " + recordCount);
                ctx.close();
            }
        } catch (NamingException ex) {
            Logger.getLogger(LDapAdapter.class.getName()).log(Level.SEVERE, null, ex);
        }
        return userDetails;
    }

    private String nvl(String input, String replaceWith) {
        return (input == null ? replaceWith : input);
    }

}

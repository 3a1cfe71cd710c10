/*
 * Holds the directory attribute names that LDapAdapter reads when it copies a search hit into a
 * UserDetailsDto, along with further attribute names and a set of connection settings. Every field
 * is public, static and not final, so any code can reassign one at runtime and change every later
 * lookup that reads it.
 */
package quavivo;

public class LDapConstants {

    /**
     * Holds the same attribute name as OFFICER_Office.
     */
    public static String OFFICE_TYPE = "physicalDeliveryOfficeName";
    public static String OFFICE_CODE = "officecode";
    public static String BILLING_DB_CODE = "billingDBCode";
    public static String OFFICE_NAME = "ou";
    public static String OFFICE_TYPE_ID_N = "officetype";
    /**
     * Same attribute as OFFICER_DEPARTMENT, so populateDtoData fills both officeTypeName and
     * department from one value.
     */
    public static String OFFICE_TYPE_NAME_C = "department";
    public static String OFFICER_REF_C = "";
    public static String OFFICER_CPF_NO_C = "cpfnumber";
    public static String OFFICER_NAME_C = "displayName";
    /**
     * memberOf can hold many values, but populateDtoData takes only the first.
     */
    public static String GROUP_NAME_C = "memberOf";
    public static String OFFICER_NAME_TITLE_C = "title";
    public static String OFFICER_NAME_LAST_C = "sn";
    public static String OFFICER_NAME_MIDDLE_C = "middleName";
    public static String OFFICER_NAME_FIRST_C = "givenName";
    public static String OFFICER_DESIGNATION_C = "designation";
    public static String OFFICER_EMAIL_ID_C = "mail";
    public static String OFFICER_CONTACT_NO_C = "telephoneNumber";
    /**
     * When present, this attribute overrides OFFICER_CONTACT_NO_C as the stored contact number.
     */
    public static String OFFICER_MOBILE_NO_C = "mobile";
    public static String OFFICER_IN_CHARGE = "isofficeincharge";
    public static String OFFICER_USER_ID = "cn";

    public static String OFFICER_DEPARTMENT = "department";
    public static String OFFICER_FAX_NO = "facsimileTelephoneNumber";
    public static String OFFICER_GIVEN_NAME = "givenName";
    public static String OFFICER_HOME_POSTAL_ADDRESS = "homePostalAddress";
    public static String OFFICER_CITY = "l";
    public static String OFFICER_MANAGER = "manager";
    public static String OFFICER_PAGER = "pager";
    public static String OFFICER_Office = "physicalDeliveryOfficeName";
    public static String OFFICER_POSTAL_CODE = "postalCode";
    public static String OFFICER_STATE = "st";
    public static String OFFICER_SURNAME = "sn";
    public static String OFFICER_STREET_ADDRESS = "streetAddress";

    public static String OFFICER_TITLE = "title";
    public static String OFFICER_ASSUMED_DESIGNATION = "AssumedDesignation";
    public static String OFFICER_REPORTING_DESIGNATION_MANAGER = "ReportingDesignationManager";
    public static String OFFICER_DATE_OF_JOINING = "DateofJoining";
    public static String OFFICER_DATE_OF_BIRTH = "DateofBirth";

    /**
     * LDapAdapter builds its url from its own host, port and base DN fields, not from these.
     */
    public static String LDAP_HOST = "192.168.5.170";
    public static String LDAP_PORT = "389";
    public static String LDAP_BASEDN = "CN=Users,DC=devcorp,DC=example,DC=in";
    public static String LDAP_AUTHENTICATION = "simple";
    public static String LDAP_PRINCIPAL = "CN=Administrator,CN=Users,DC=devcorp,DC=example,DC=in";
    public static String LDAP_CREDENTIALS = "<ldap-credentials>";
}

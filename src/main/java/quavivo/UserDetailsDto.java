/*
 * Plain mutable holder for one directory user. LDapAdapter.populateDtoData fills it field by field
 * from the first value of each attribute, using an empty string where an attribute is missing. Its
 * office code and type id are read back to build the office searches, and toString gives the
 * one-line form that the command-line runner prints.
 */
package quavivo;

public class UserDetailsDto {

    /**
     * All fields start as null. title and givenName have no accessors and nothing in this class
     * assigns them, so they stay null.
     */
    private String officerCpfNo, title, givenName, officeTypeId, officeTypeName, officeCode, officeName,
            officerRef, officerName, officerDesignation, officerEmailId, officerContactNo, officeIncharge, officerGroup,
            billingDbCode, groupName, officerDisplayName, department;

    public String getOfficerDisplayName() {
        return officerDisplayName;
    }

    public void setOfficerDisplayName(String officerDisplayName) {
        this.officerDisplayName = officerDisplayName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getBillingDbCode() {
        return billingDbCode;
    }

    public void setBillingDbCode(String billingDbCode) {
        this.billingDbCode = billingDbCode;
    }

    /**
     * populateDtoData never sets officerGroup; the memberOf value goes to groupName instead.
     */
    public String getOfficerGroup() {
        return officerGroup;
    }

    public void setOfficerGroup(String officerGroup) {
        this.officerGroup = officerGroup;
    }

    /**
     * getOUUsers and getOfficeIncharge put this value in their bILLINGDBCODE filter clause.
     */
    public String getOfficeCode() {
        return officeCode;
    }

    public void setOfficeCode(String officeCode) {
        this.officeCode = officeCode;
    }

    /**
     * Holds the raw isofficeincharge value; getOfficeIncharge matches users whose value is Y.
     */
    public String getOfficeIncharge() {
        return officeIncharge;
    }

    public void setOfficeIncharge(String officeIncharge) {
        this.officeIncharge = officeIncharge;
    }

    public String getOfficeName() {
        return officeName;
    }

    public void setOfficeName(String officeName) {
        this.officeName = officeName;
    }

    /**
     * Matched against the officetype attribute in the office searches.
     */
    public String getOfficeTypeId() {
        return officeTypeId;
    }

    public void setOfficeTypeId(String officeTypeId) {
        this.officeTypeId = officeTypeId;
    }

    public String getOfficeTypeName() {
        return officeTypeName;
    }

    public void setOfficeTypeName(String officeTypeName) {
        this.officeTypeName = officeTypeName;
    }

    public String getOfficerContactNo() {
        return officerContactNo;
    }

    /**
     * populateDtoData calls this twice, first with telephoneNumber and then with mobile when
     * mobile exists.
     */
    public void setOfficerContactNo(String officerContactNo) {
        this.officerContactNo = officerContactNo;
    }

    public String getOfficerCpfNo() {
        return officerCpfNo;
    }

    public void setOfficerCpfNo(String officerCpfNo) {
        this.officerCpfNo = officerCpfNo;
    }

    public String getOfficerDesignation() {
        return officerDesignation;
    }

    public void setOfficerDesignation(String officerDesignation) {
        this.officerDesignation = officerDesignation;
    }

    public String getOfficerEmailId() {
        return officerEmailId;
    }

    public void setOfficerEmailId(String officerEmailId) {
        this.officerEmailId = officerEmailId;
    }

    /**
     * Holds the title and name parts joined with spaces, separate from officerDisplayName, which
     * copies displayName.
     */
    public String getOfficerName() {
        return officerName;
    }

    public void setOfficerName(String officerName) {
        this.officerName = officerName;
    }

    public String getOfficerRef() {
        return officerRef;
    }

    /**
     * populateDtoData always sets this to an empty string.
     */
    public void setOfficerRef(String officerRef) {
        this.officerRef = officerRef;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    /**
     * Leaves out department, and title and givenName always print as null.
     */
    @Override
    public String toString() {
        return "UserDetailsDto{"
                + "officerCpfNo=" + officerCpfNo
                + ", title=" + title
                + ", givenName=" + givenName
                + ", officeTypeId=" + officeTypeId
                + ", officeTypeName=" + officeTypeName
                + ", officeCode=" + officeCode
                + ", officeName=" + officeName
                + ", officerRef=" + officerRef
                + ", officerName=" + officerName
                + ", officerDesignation=" + officerDesignation
                + ", officerEmailId=" + officerEmailId
                + ", officerContactNo=" + officerContactNo
                + ", officeIncharge=" + officeIncharge
                + ", officerGroup=" + officerGroup
                + ", billingDbCode=" + billingDbCode
                + ", groupName=" + groupName
                + ", officerDisplayName=" + officerDisplayName
                + '}';
    }

}

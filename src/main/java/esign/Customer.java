package esign;

/**
 * A customer of the quotes: one row of the CUSTOMER table, which {@link CustomerDAO} reads and
 * writes.
 */
public final class Customer
{
    /** Database id (CUST_ID); -1 for a customer not yet stored. */
    public int id = -1;
    /** Number of the customer in an outside system. */
    public String externalId;
    public String title;
    public String firstName;
    public String lastName;
    public String company;
    public String street;
    public String postalCode;
    public String city;
    public String state;
    public String country;
    public String phone;
    public String fax;
    public String mobile;
    public String email;
    public String memo;

    /**
     * Creates an empty customer.
     */
    public Customer()
    {
    }

    /**
     * Creates a customer with all its fields, in the column order of the CUSTOMER table.
     */
    public Customer(int id, String externalId, String title, String firstName, String lastName, String company,
            String street, String postalCode, String city, String state, String country, String phone, String fax,
            String mobile, String email, String memo)
    {
        this.id = id;
        this.externalId = externalId;
        this.title = title;
        this.firstName = firstName;
        this.lastName = lastName;
        this.company = company;
        this.street = street;
        this.postalCode = postalCode;
        this.city = city;
        this.state = state;
        this.country = country;
        this.phone = phone;
        this.fax = fax;
        this.mobile = mobile;
        this.email = email;
        this.memo = memo;
    }
}

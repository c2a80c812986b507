package esign;

/**
 * A building project that quotes are made for: one row of the BUILDING_PROJECT table, which
 * {@link BuildingProjectDAO} reads and writes.
 */
public final class BuildingProject
{
    /** Database id (BP_ID); -1 for a project not yet stored. */
    public int id = -1;
    /** Number of the project in an outside system. */
    public String externalId;
    public String name;
    public String street;
    public String postalCode;
    public String city;
    public String state;
    public String country;
    public String memo;

    /**
     * Creates an empty project.
     */
    public BuildingProject()
    {
    }

    /**
     * Creates a project with all its fields, in the column order of the BUILDING_PROJECT table.
     */
    public BuildingProject(int id, String externalId, String name, String street, String postalCode, String city,
            String state, String country, String memo)
    {
        this.id = id;
        this.externalId = externalId;
        this.name = name;
        this.street = street;
        this.postalCode = postalCode;
        this.city = city;
        this.state = state;
        this.country = country;
        this.memo = memo;
    }
}

package brabevik.recharge.model;

/**
 * An electricity board section, as ebsection.php lists it.
 */
public class EBSectionData {
    public String ID;
    public String SECTION;
}

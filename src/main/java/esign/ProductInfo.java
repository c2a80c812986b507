package esign;

import java.util.Date;

// generic product information (with text and images)
public class ProductInfo extends PropertyBag implements Markable {

    // stored fields
    public Identifier key;
    /**
     * Text fields start as empty strings and dates as EPOCH_DATE, never null.
     */
    public String title = "";
    public String descriptionOne = "";
    public String descriptionTwo = "";
    public Date startDate = EPOCH_DATE;
    public String label = "";
    public String imageOne = "";
    public String imageTwo = "";
    public Date endDate = EPOCH_DATE;

    // unique key of product
    public final Identifier getKey() {

        return this.key;
    }

    // display title of product
    public final String getTitle() {

        return this.title;
    }

    // description for index 0 or 1
    public final String getDescription(int i) {

        // Only indices 0 and 1 exist; any other index throws IllegalArgumentException.
        if (i == 0) return this.descriptionOne;
        else if (i == 1) return this.descriptionTwo;
        else throw new IllegalArgumentException("unknown description index " + i);
    }

    public final void setDescription(int i, String text) {

        // Text is stored as given, including null.
        if (i == 0) this.descriptionOne = text;
        else if (i == 1) this.descriptionTwo = text;
        else throw new IllegalArgumentException("unknown description index " + i);
    }

    // image for index 0 or 1
    public final String getImage(int i) {

        // Only indices 0 and 1 exist; any other index throws IllegalArgumentException.
        if (i == 0) return this.imageOne;
        else if (i == 1) return this.imageTwo;
        else throw new IllegalArgumentException("unknown image index " + i);
    }

    public final void setImage(int i, String path) {

        if (i == 0) this.imageOne = path;
        else if (i == 1) this.imageTwo = path;
        else throw new IllegalArgumentException("unknown image index " + i);
    }

    // display name of product: its title
    public final String getName() {

        return this.title;
    }
}

package unnamed;

/**
 * Holds only constants.
 */
public class StorageConstants {
    /**
     * Folder under external storage for saved collages. It ends in "/" because the file name is
     * joined straight to it.
     */
    public static final String folderName = "PhotoCollage/";
}

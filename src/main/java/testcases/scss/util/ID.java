package testcases.scss.util;

import java.io.Serializable;

/**
 * <P>
 * Example ID: These IDs need to be unique in the 
 * environment!
 * </P>
 *
 */
public class ID implements Serializable{
    
    //the string
    private String id;

    /**
     * Constructor for dynamic class loading
     */
    public ID(){}
    
    /**
     * Construct ID from a string.
     * @param id The new ID string
     */
    public ID(String id){
        // The string is kept as given; uniqueness, null and empty values are not checked here.
        this.id = id;
    }
    
    /**
     * Sets the ID
     * @param id The new ID
     */
    public void setID(String id){
        this.id = id;
    }
    
    /**
     * Returns the ID
     * @return The ID
     */
    public String getID(){
        return id;
    }
}

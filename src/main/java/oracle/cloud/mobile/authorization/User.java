/*
 * Holds a user's id and a properties map passed in at construction, plus name and email fields
 * that start null until their setters run. The map is assigned as given, not copied, so
 * getProperties hands callers the very map the constructor received and changes to it show on both
 * sides.
 */
package oracle.cloud.mobile.authorization;

import java.util.Map;

/**
 * A user whom the backend or a social provider knows.
 */
public class User {

    private String userId;
    private final Map<String, Object> properties;
    private String firstName;
    private String lastName;
    private String email;

    public User(String userId, Map<String, Object> properties) {
        this.userId = userId;
        this.properties = properties;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}

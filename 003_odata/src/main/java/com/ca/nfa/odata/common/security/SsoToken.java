package com.ca.nfa.odata.common.security;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.common.util.Convert;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * An SSO token and its related data elements.
 * <ul>
 * <li>User ID</li>
 * <li>Timeout</li>
 * <li>Issue time</li>
 * <li>RememberMe</li>
 * <li>AutomaticallySignedIn - Was the user automatically signed in?</li>
 * </ul>
 * Additionally, supports custom user defined attributes.
 */
@Component
@Copyright("Copyright: (c) 2012 CA Technologies.  All rights reserved")
public class SsoToken {

    /**
     * Name under which the token is presumably kept as a request attribute; only the constant is
     * defined here.
     */
    public static final String RequestSsoToken = "RequestSsoToken";
    public static final String DateFormat = "MM/dd/yyyy HH:mm:ss";
    /**
     * Field separator of the plain token; setAttribute rejects names and values containing it so a
     * round trip keeps field positions.
     */
    public static final char ParseCharacter = '|';
    /**
     * Separates the Windows authentication flag from the version inside the first field, e.g.
     * "true~7.0".
     */
    public static final char TildaParseCharacter = '~';
    //Version of Cookie signRequest on SSO;
    public static final String Version = "7.0";

    /**
     * Create a new SsoToken
     *
     * @param encrypter the encrypter
     */
    public SsoToken(Encrypter encrypter) {
        this.encrypter = encrypter;
        // Timeout strings are written and parsed in GMT so both sides of a round trip agree
        // regardless of server zone.
        TimeZone timeZone = TimeZone.getTimeZone("GMT:00");
        simpleDateFormat.setTimeZone(timeZone);
        this.version = Version;
    }

    /**
     * Create/parse an SSO token with parameter text (encoded and encrypted string-&gt;user defined name/value pairs)
     *
     * @param ssoParameterToken SSO token (if null clears class properties)
     * @return true if valid
     * @throws IllegalArgumentException an encoding error when parsing an SSO parameter token
     */
    public boolean parseParameter(String ssoParameterToken) throws IllegalArgumentException {
        try {
            // Null or empty input clears the token and returns false, since clear resets isValid.
            if (ssoParameterToken == null || ssoParameterToken.isEmpty()) {
                clear();
            } else {
                // decode the parameter
                return parseToken(URLDecoder.decode(ssoParameterToken, StandardCharsets.UTF_8.name()));
            }

        } catch (UnsupportedEncodingException ex) {
            logger.error("parseParameter:Failure to decode token.", ex);
            throw new IllegalArgumentException("Failure to decode token", ex);
        }

        return isValid;
    }

    /**
     * Create/parse an SSO token with encrypted text string
     *
     * @param ssoToken SSO token (if null clears class properties)
     * @return true if valid
     */
    public boolean parseToken(String ssoToken) {
        // Clearing first means a failed parse never leaves values from an earlier token behind.
        clear();

        if (ssoToken != null && !ssoToken.isEmpty()) {
            // decrypt the parameter
            ssoToken = encrypter.decrypt(ssoToken);
            if (ssoToken != null) {
                // parse the decrypted parameters
                String[] cookieArray = ssoToken.split("\\" + ParseCharacter);     //Cookie segments are delimited by "|"

                // Fewer than four fields (version, timeout, user ID, remember me) leaves the token
                // cleared and invalid.
                if (cookieArray != null && cookieArray.length > 3) {                 //Confirm that Cookie has all Major Params
                    String[] version = cookieArray[0].split("~");   //check if v7.0
                    // A first field without "~" is taken whole as the version, and the Windows
                    // flag keeps its previous value because clear does not reset it.
                    if (version.length > 1) {
                        setWindowsAuthenticationSuccess(Boolean.parseBoolean(version[0]));  //cookie[0] is for Windows Authentication Success and Cookie Version - true~7.0
                        setVersion(version[1]);
                    } else {
                        setVersion(cookieArray[0]); // setting cookie version
                    }
                    String ssoTimeout = cookieArray[1];                    //Position 1 is SSO Cookie Timeout
                    // A non-numeric user ID throws NumberFormatException out of this method,
                    // leaving the token partly filled.
                    setUserID(Integer.parseInt(cookieArray[2]));            //Position 2 is Users ID
                    setRememberMe(Boolean.parseBoolean(cookieArray[3]));   //Position 3 is Remember Me Flag
                    int position = 4;
                    // Positions 4 and 5 are optional; any field containing "=" starts the
                    // name/value attributes, so older tokens without these fields still parse.
                    if (cookieArray.length > position && !cookieArray[position].contains("=")) {
                        setAutomaticallySignedIn(Boolean.parseBoolean(cookieArray[position]));
                        position++;
                    }

                    if (cookieArray.length > position && !cookieArray[position].contains("=")) {
                        // Reads index 5 directly rather than position, so this is only correct
                        // when position is already 5.
                        setIssueTimeMs(Long.parseLong(cookieArray[5])); //Position 5 is UTC Miliseconds of Issue Time
                        position++;
                    }

                    // Parse NVP attributes
                    for (int i = position; i < cookieArray.length; i++) {
                        String[] parts = cookieArray[i].split("=");
                        // A value containing "=" splits into more than two parts and is logged and
                        // skipped; setAttribute refuses such values when building.
                        if (parts.length == 2) {
                            setAttribute(parts[0], parts[1]);
                        } else {
                            logger.warn("Token attribute malformed: {}", cookieArray[i]);
                        }
                    }

                    // The timeout is parsed after the attributes, so a bad date only logs and
                    // leaves timeout null.
                    try {
                        setTimeoutOn(simpleDateFormat.parse(ssoTimeout));
                    } catch (ParseException e) {
                        logger.error("Unable to parse SSO date", e);
                    }

                    Date utcNow = new Date();
                    // getTimeout returns the epoch for a null timeout, which is never after now,
                    // so an unparsed date makes the token invalid.
                    isValid = this.getTimeout() != null && this.getTimeout().after(utcNow);
                }
            }

        }

        return isValid;
    }

    /**
     * Build the SSO parameter token
     *
     * @return a SSO parameter token
     * @throws IllegalArgumentException rethrown exception
     */
    public String buildParameterSsoToken() throws IllegalArgumentException {
        try {
            // build the encrypted token and encode it
            return URLEncoder.encode(buildSsoToken(), StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException ex) {
            logger.error("buildParameterSsoToken:Unable to encode token.", ex);
            throw new IllegalArgumentException("Unable to encode token", ex);
        }
    }

    /**
     * Build the SSO token
     *
     * @return a SSO token
     */
    public String buildSsoToken() {
        // Marks the token valid and restamps the current version so the encrypted string always
        // carries it, whatever version was parsed.
        isValid = true;
        setVersion(Version);
        return encrypter.encrypt(this.toString());
    }

    /**
     * Is the SSO token valid? (has a userID and has not timed out)
     *
     * @return true if the SSO token is valid
     */
    public boolean isValid() {
        // A parsed token is valid only with an unexpired timeout and a non-negative user ID; -1 is
        // the cleared value.
        return isValid && userID > -1;
    }

    /**
     * Is the SSO result authenticated(Success=true) or not(Failure/Error = false).
     *
     * @return SIAuthentication.Success=true, else Failure and other Types, False.
     */
    public boolean isWindowsAuthenticationSuccess() {
        return windowsAuthenticationSuccess;
    }

    /**
     * Sets the SIAuthentication.Success
     *
     * @param result true if the Windows authentication succeeded
     */
    public void setWindowsAuthenticationSuccess(boolean result) {
        windowsAuthenticationSuccess = result;
    }

    /**
     * Clear the valid flag
     */
    public void setInvalid() {
        this.isValid = false;
    }

    /**
     * Get the user ID.
     *
     * @return the user ID or -1 (invalid)
     */
    public long getUserID() {
        return userID;
    }

    /**
     * Set the user ID.
     *
     * @param value the user ID
     */
    public void setUserID(long value) {
        this.userID = value;
    }

    /**
     * Was "Remember Me" checked?
     *
     * @return true if "Remember Me" was checked
     */
    public boolean isRememberMe() {
        return rememberMe;
    }

    /**
     * Remember the user (do not let the session timeout)
     *
     * @param value true to keep the user logged in (or not)
     */
    public void setRememberMe(boolean value) {
        this.rememberMe = value;
    }

    /**
     * Get the timeout date
     *
     * @return the timeout date
     */
    public Date getTimeout() {
        if (this.timeout == null) {
            // Returns the epoch instead of null so toString can always format a timeout and
            // validity checks treat it as expired.
            return new Date(0);
        }
        return this.timeout;
    }

    /**
     * The time when the token expires and becomes invalid
     *
     * @param value the expiry date
     */
    public void setTimeoutOn(Date value) {
        this.timeout = value;
    }

    /**
     * The number of milliseconds from now that the token expires (future token)
     *
     * @param value milliseconds from now
     */
    public void setTimeoutInMs(long value) {
        this.timeout = new Date(new Date().getTime() + value);
    }

    /**
     * The number of seconds from now that the token expires (future token)
     *
     * @param value seconds from now
     */
    public void setTimeoutInSec(long value) {
        // Example: 90 seconds adds 90000 ms to the current time.
        this.timeout = new Date(new Date().getTime() + value * 1000);
    }

    /**
     * The number of minutes from now that the token expires (future token)
     *
     * @param value minutes from now
     */
    public void setTimeoutInMin(long value) {
        this.timeout = new Date(new Date().getTime() + value * 1000 * 60);
    }

    /**
     * The number of days from now that the token expires (future token)
     *
     * @param value days from now
     */
    public void setTimeoutInDays(long value) {
        // Example: 2 days adds 2 * 86400000 = 172800000 ms; the product is computed in long so
        // large day counts do not overflow int.
        this.timeout = new Date(new Date().getTime() + value * 1000 * 60 * 60 * 24);
    }

    /**
     * Get the time left until the timeout in milliseconds
     *
     * @return milliseconds from now until the timeout
     */
    public long getTimeoutInMs() {
        // Throws NullPointerException when no timeout is set, unlike getTimeout which substitutes
        // the epoch.
        return timeout.getTime() - new Date().getTime();
    }

    /**
     * Get the SSO pass UTC issue time
     *
     * @return the UTC issue time
     */
    public Date getIssueTime() {
        return this.issueTime;
    }

    /**
     * Set the SSO pass UTC issue time Date
     *
     * @param value the issue time
     */
    public void setIssueTime(Date value) {
        this.issueTime = value;
    }

    /**
     * Set the SSO pass UTC issue time in milliseconds
     *
     * @param value UTC issue time in milliseconds
     */
    public void setIssueTimeMs(long value) {
        this.issueTime = new Date(value);
    }

    /**
     * Get the SSO pass UTC issue time in milliseconds
     *
     * @return UTC issue time in milliseconds
     */
    public long getIssueTimeMs() {
        if (this.issueTime == null) {
            // Zero stands for no issue time, and toString writes it as "0".
            return 0;
        }
        return this.issueTime.getTime();
    }

    /**
     * Was the user automatically signed in?
     *
     * @return true if the user was automatically signed in (no login page allowed)
     */
    public boolean getAutomaticallySignedIn() {
        return automaticallySignedIn;
    }

    /**
     * Set the automatically signed in flag
     *
     * @param value true to mark automatically signed in
     */
    public void setAutomaticallySignedIn(boolean value) {
        this.automaticallySignedIn = value;
    }

    /**
     * Get the SSO version
     *
     * @return version
     */
    public String getVersion() {
        return this.version;
    }

    /**
     * Set the SSO version
     *
     * @param value the version string
     */
    protected void setVersion(String value) {
        this.version = value;
    }

    /**
     * Get the attributes
     *
     * @return attributes
     */
    protected Map<String, String> getAttributes() {
        if (this.attributes == null) {
            this.attributes = new HashMap<String, String>();
        }

        return this.attributes;
    }

    /**
     * Get the token application scope.
     *
     * @return the token application scope value
     */

    public String getScope() {
        // A missing scope reads as "desktop"; setScope never stores that default, so it is not
        // written into the token.
        return getAttribute("scope", String.class, "desktop");
    }

    /**
     * Set scope attribute.
     *
     * @param value the scope value
     */
    public void setScope(String value) {
        if (value == null || value.isEmpty() || value.equals("desktop")) {
            removeAttribute("scope");
        } else {
            setAttribute("scope", value);
        }
    }

    /**
     * Does the token contain an attribute?
     *
     * @param name the attribute name
     * @return true if the attribute exists
     */
    public boolean hasAttribute(String name) {
        if (this.attributes == null) {
            return false;
        }

        return this.attributes.containsKey(name);
    }

    /**
     * Get an attribute value. Attributes values are stored as strings. Normal type conversion
     * applies.
     *
     * @param name the attribute name
     * @param type the attribute type
     * @return the attribute of type
     * @throws IllegalArgumentException if the attribute is not present on the token
     */
    public <T> T getAttribute(String name, Class<T> type) throws IllegalArgumentException {
        if (this.attributes == null || !this.attributes.containsKey(name)) {
            // Throws instead of returning null so callers cannot mistake a missing attribute for
            // an empty one.
            throw new IllegalArgumentException("Token missing expected attribute: " + name);
        }

        String strValue = this.attributes.get(name);
        return Convert.to(strValue, type);
    }

    /**
     * Get an attribute value. Attributes values are stored as strings. Normal type conversion
     * applies.
     *
     * @param name       the attribute name
     * @param type       the attribute type
     * @param defaultVal the default value when the attribute is not present
     * @return the attribute of type
     * @throws IllegalArgumentException if the attribute value cannot be converted to expected type
     */
    public <T> T getAttribute(String name, Class<T> type, T defaultVal) throws IllegalArgumentException {
        if (this.attributes == null || !this.attributes.containsKey(name)) {
            return defaultVal;
        }

        String strValue = this.attributes.get(name);
        return Convert.to(strValue, type);
    }

    /**
     * Set an attribute value. Attributes values are stored as strings.
     * <ul>
     * <li>Attributes with a null value are not supported</li>
     * <li>Attributes with reserved characters | or = are not supported</li>
     * </ul>
     *
     * @param name     the attribute name
     * @param newValue the attribute new value
     * @throws IllegalArgumentException if the attribute cannot be set
     */
    public void setAttribute(String name, Object newValue) throws IllegalArgumentException {
        if (name == null) {
            throw new IllegalArgumentException("Token attribute name is null");
        }

        // "|" and "=" would corrupt the field and name/value layout written by toString.
        if (name.contains("" + ParseCharacter) || name.contains("=")) {
            throw new IllegalArgumentException("Token attribute name contains reserved characters " + ParseCharacter + " or =");
        }

        if (newValue == null) {
            throw new IllegalArgumentException("Token null values are not supported");
        }

        String strValue = newValue.toString();
        if (strValue.contains("" + ParseCharacter) || strValue.contains("=")) {
            throw new IllegalArgumentException("Token attribute value contains reserved characters " + ParseCharacter + " or =");
        }

        getAttributes().put(name, strValue);
    }

    /**
     * Remove the attribute.
     *
     * @param name the attribute name (case sensitive)
     */
    public void removeAttribute(String name) {
        if (this.attributes != null) {
            this.attributes.remove(name);
        }
    }

    /**
     * Get the list of attribute names.
     *
     * @return the list of names (empty if no attributes present)
     */
    public Set<String> getAttributeNames() {
        if (this.attributes != null) {
            // Returns the live key set, so removing names through it changes the token.
            return this.attributes.keySet();
        }

        // Shared across all instances; callers must not modify it.
        return EmptySet;
    }

    /**
     * Clear the SSO token.
     */
    public void clear() {
        isValid = false;
        // -1 marks no user and makes isValid false.
        userID = -1;
        timeout = null;
        issueTime = null;
        automaticallySignedIn = false;
        // Windows authentication success and remember me are not reset here.
        version = Version;

        if (this.attributes != null) {
            this.attributes.clear();
        }
    }

    /**
     * Build the plain token string (before encryption)
     *
     * @return Token String
     */
    @Override
    public String toString() {
        // build the token
        StringBuilder ssoToken = new StringBuilder();
        // Field order must match parseToken:
        // flag~version|timeout|userID|rememberMe|autoSignedIn|issueMs, then name=value pairs.
        ssoToken.append(Boolean.toString(isWindowsAuthenticationSuccess()));
        ssoToken.append(TildaParseCharacter);
        ssoToken.append(this.getVersion());
        ssoToken.append(ParseCharacter);
        ssoToken.append(simpleDateFormat.format(this.getTimeout()));
        ssoToken.append(ParseCharacter);
        ssoToken.append(Long.toString(getUserID()));
        ssoToken.append(ParseCharacter);
        ssoToken.append(Boolean.toString(isRememberMe()));
        ssoToken.append(ParseCharacter);
        ssoToken.append(Boolean.toString(getAutomaticallySignedIn()));
        ssoToken.append(ParseCharacter);
        // Both optional fields are always written, so tokens built here always have at least six
        // fields before attributes.
        ssoToken.append(Long.toString(getIssueTimeMs()));

        if (attributes != null) {
            for (Map.Entry<String, String> entry : this.attributes.entrySet()) {
                ssoToken.append(ParseCharacter);
                ssoToken.append(entry.getKey());
                ssoToken.append("=");
                ssoToken.append(entry.getValue());
            }
        }

        return ssoToken.toString();
    }

    private static final Logger logger = LoggerFactory.getLogger(SsoToken.class);
    private static final Set<String> EmptySet = new HashSet<String>();
    /**
     * SimpleDateFormat is not thread-safe, so one instance must not parse or format from several
     * threads at once.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DateFormat);
    private Encrypter encrypter;
    private String version;                         //Cookie signRequest version;
    private long userID = -1;
    private Date timeout;                           //Timeout of cookie and the client cache
    private boolean rememberMe;                     //Cookie Remember Me Flag
    private boolean isValid;                        //Is the Users Login Valid
    private boolean automaticallySignedIn;          //Is the User signed in automatically (Windows Authentication)
    private boolean windowsAuthenticationSuccess;   //is users authenticated
    private Date issueTime;                         //Cookie signRequest issue time
    private Map<String, String> attributes;
}

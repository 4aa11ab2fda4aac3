/*
 * Holds the measurements for one network request: where it went (host, resolved and direct
 * addresses, proxy, protocol, peer certificates) and timestamps and durations for each phase, from
 * DNS lookup through the response body. Each property has a getter and a one-argument setter that
 * share its name. The class computes nothing itself, so the caller must work out each cost and set
 * it alongside the matching start and end values. Unset longs stay 0 and unset references stay
 * null, and toString flattens a chosen subset into one space-separated line.
 */
package okhttp3;

import java.security.cert.Certificate;
import java.util.List;

public class APMRecord {
    /**
     * Host and port are kept as strings, so a numeric port has to be converted by the caller, and
     * no range check happens here.
     */
    private String hostName;
    private String hostPort;

    /**
     * hostIP is a separate field from directHostIP and directHostPort, so one record can carry
     * both addresses; which value goes where is left entirely to the callers.
     */
    private String hostIP;
    private String directHostIP;
    private String directHostPort;

    /**
     * Proxy fields stay null when never set, and toString then prints the literal text "null" in
     * their place.
     */
    private String proxyName;
    private String proxyPort;

    /**
     * A free-form string: no setter restricts or normalises its value.
     */
    private String protocol;
    /**
     * The setter stores the caller's list reference itself, so later changes to that list show
     * through the getter. toString never prints it.
     */
    private List<Certificate> peerCertificates;

    /**
     * Every time field defaults to 0, so a reader cannot tell "never set" from a stored zero. No
     * field is volatile and no accessor is synchronized.
     */
    private long timeRequestStart;
    private long timeRequestEnd;
    private long timeRequestFailed;
    /**
     * Cost fields are independent stores, not derived values: nothing here checks that a cost
     * equals end minus start. For example, start 100 and end 250 leave the cost at 0 until the
     * caller sets 150.
     */
    private long timeRequestCost;

    /**
     * Each phase below follows the same start, end and cost pattern; only request and connect also
     * have a failed timestamp.
     */
    private long timeDNSLookupStart;
    private long timeDNSLookupEnd;
    private long timeDNSLookupCost;

    private long timeConnectStart;
    private long timeConnectEnd;
    private long timeConnectFailed;
    private long timeConnectCost;

    private long timeTCPConnectStart;
    private long timeTCPConnectEnd;
    private long timeTCPConnectCost;

    private long timeSSLConnectStart;
    private long timeSSLConnectEnd;
    private long timeSSLConnectCost;

    /**
     * For the connection, only the acquired and released instants are kept, with no matching cost
     * field.
     */
    private long timeConnectionAcquired;
    private long timeConnectionReleased;

    private long timeRequestHeaderStart;
    private long timeRequestHeaderEnd;
    private long timeRequestHeaderCost;

    private long timeRequestBodyStart;
    private long timeRequestBodyEnd;
    private long timeRequestBodyCost;

    private long timeResponseWaitStart;
    private long timeResponseWaitEnd;
    private long timeResponseWaitCost;

    private long timeResponseHeaderStart;
    private long timeResponseHeaderEnd;
    private long timeResponseHeaderCost;

    private long timeResponseBodyStart;
    private long timeResponseBodyEnd;
    private long timeResponseBodyCost;

    /**
     * Getter and setter differ only by argument count. The string and list setters return this, so
     * calls like record.hostName(h).hostPort(p) can be chained.
     */
    public String hostName() {
        return hostName;
    }

    public APMRecord hostName(String hostName) {
        this.hostName = hostName;
        return this;
    }

    public String hostPort() {
        return hostPort;
    }

    public APMRecord hostPort(String hostPort) {
        this.hostPort = hostPort;
        return this;
    }

    public String hostIP() {
        return hostIP;
    }

    public APMRecord hostIP(String hostIP) {
        this.hostIP = hostIP;
        return this;
    }

    public String directHostIP() {
        return directHostIP;
    }

    public APMRecord directHostIP(String directHostIP) {
        this.directHostIP = directHostIP;
        return this;
    }

    public String directHostPort() {
        return directHostPort;
    }

    public APMRecord directHostPort(String directHostPort) {
        this.directHostPort = directHostPort;
        return this;
    }

    public String proxyName() {
        return proxyName;
    }

    public APMRecord proxyName(String proxyName) {
        this.proxyName = proxyName;
        return this;
    }

    public String proxyPort() {
        return proxyPort;
    }

    public APMRecord proxyPort(String proxyPort) {
        this.proxyPort = proxyPort;
        return this;
    }

    public String protocol() {
        return protocol;
    }

    public APMRecord protocol(String protocol) {
        this.protocol = protocol;
        return this;
    }

    public List<Certificate> peerCertificates() {
        return peerCertificates;
    }

    public APMRecord peerCertificates(List<Certificate> peerCertificates) {
        this.peerCertificates = peerCertificates;
        return this;
    }

    /**
     * From here on the setters return void, so a chain started on the string setters cannot
     * continue into a timing setter; each timing value needs its own statement.
     */
    public long timeRequestStart() {
        return timeRequestStart;
    }

    public void timeRequestStart(long timeRequestStart) {
        this.timeRequestStart = timeRequestStart;
    }

    public long timeRequestEnd() {
        return timeRequestEnd;
    }

    public void timeRequestEnd(long timeRequestEnd) {
        this.timeRequestEnd = timeRequestEnd;
    }

    public long timeRequestFailed() {
        return timeRequestFailed;
    }

    public void timeRequestFailed(long timeRequestFailed) {
        this.timeRequestFailed = timeRequestFailed;
    }

    /**
     * Holds the caller-supplied total for the whole request; toString prints it as the last token.
     */
    public long timeRequestCost() {
        return timeRequestCost;
    }

    public void timeRequestCost(long timeRequestCost) {
        this.timeRequestCost = timeRequestCost;
    }

    public long timeDNSLookupStart() {
        return timeDNSLookupStart;
    }

    public void timeDNSLookupStart(long timeDNSLookupStart) {
        this.timeDNSLookupStart = timeDNSLookupStart;
    }

    public long timeDNSLookupEnd() {
        return timeDNSLookupEnd;
    }

    public void timeDNSLookupEnd(long timeDNSLookupEnd) {
        this.timeDNSLookupEnd = timeDNSLookupEnd;
    }

    public long timeDNSLookupCost() {
        return timeDNSLookupCost;
    }

    public void timeDNSLookupCost(long timeDNSLookupCost) {
        this.timeDNSLookupCost = timeDNSLookupCost;
    }

    public long timeConnectStart() {
        return timeConnectStart;
    }

    public void timeConnectStart(long timeConnectStart) {
        this.timeConnectStart = timeConnectStart;
    }

    public long timeConnectEnd() {
        return timeConnectEnd;
    }

    public void timeConnectEnd(long timeConnectEnd) {
        this.timeConnectEnd = timeConnectEnd;
    }

    /**
     * The connect group is the only one whose cost, timeConnectCost, is left out of toString, even
     * though DNS, TCP and SSL costs are printed.
     */
    public long timeConnectFailed() {
        return timeConnectFailed;
    }

    public void timeConnectFailed(long timeConnectFailed) {
        this.timeConnectFailed = timeConnectFailed;
    }

    public long timeConnectCost() {
        return timeConnectCost;
    }

    public void timeConnectCost(long timeConnectCost) {
        this.timeConnectCost = timeConnectCost;
    }

    public long timeTCPConnectStart() {
        return timeTCPConnectStart;
    }

    public void timeTCPConnectStart(long timeTCPConnectStart) {
        this.timeTCPConnectStart = timeTCPConnectStart;
    }

    public long timeTCPConnectEnd() {
        return timeTCPConnectEnd;
    }

    public void timeTCPConnectEnd(long timeTCPConnectEnd) {
        this.timeTCPConnectEnd = timeTCPConnectEnd;
    }

    public long timeTCPConnectCost() {
        return timeTCPConnectCost;
    }

    public void timeTCPConnectCost(long timeTCPConnectCost) {
        this.timeTCPConnectCost = timeTCPConnectCost;
    }

    public long timeSSLConnectStart() {
        return timeSSLConnectStart;
    }

    public void timeSSLConnectStart(long timeSSLConnectStart) {
        this.timeSSLConnectStart = timeSSLConnectStart;
    }

    public long timeSSLConnectEnd() {
        return timeSSLConnectEnd;
    }

    public void timeSSLConnectEnd(long timeSSLConnectEnd) {
        this.timeSSLConnectEnd = timeSSLConnectEnd;
    }

    public long timeSSLConnectCost() {
        return timeSSLConnectCost;
    }

    public void timeSSLConnectCost(long timeSSLConnectCost) {
        this.timeSSLConnectCost = timeSSLConnectCost;
    }

    public long timeConnectionAcquired() {
        return timeConnectionAcquired;
    }

    /**
     * Like every timing setter, this overwrites any earlier value, so only the last acquisition
     * per record is kept.
     */
    public void timeConnectionAcquired(long timeConnectionAcquired) {
        this.timeConnectionAcquired = timeConnectionAcquired;
    }

    public long timeConnectionReleased() {
        return timeConnectionReleased;
    }

    public void timeConnectionReleased(long timeConnectionReleased) {
        this.timeConnectionReleased = timeConnectionReleased;
    }

    public long timeRequestHeaderStart() {
        return timeRequestHeaderStart;
    }

    public void timeRequestHeaderStart(long timeRequestHeaderStart) {
        this.timeRequestHeaderStart = timeRequestHeaderStart;
    }

    public long timeRequestHeaderEnd() {
        return timeRequestHeaderEnd;
    }

    public void timeRequestHeaderEnd(long timeRequestHeaderEnd) {
        this.timeRequestHeaderEnd = timeRequestHeaderEnd;
    }

    public long timeRequestHeaderCost() {
        return timeRequestHeaderCost;
    }

    public void timeRequestHeaderCost(long timeRequestHeaderCost) {
        this.timeRequestHeaderCost = timeRequestHeaderCost;
    }

    public long timeRequestBodyStart() {
        return timeRequestBodyStart;
    }

    public void timeRequestBodyStart(long timeRequestBodyStart) {
        this.timeRequestBodyStart = timeRequestBodyStart;
    }

    public long timeRequestBodyEnd() {
        return timeRequestBodyEnd;
    }

    public void timeRequestBodyEnd(long timeRequestBodyEnd) {
        this.timeRequestBodyEnd = timeRequestBodyEnd;
    }

    public long timeRequestBodyCost() {
        return timeRequestBodyCost;
    }

    public void timeRequestBodyCost(long timeRequestBodyCost) {
        this.timeRequestBodyCost = timeRequestBodyCost;
    }

    /**
     * Response wait sits between the request body and response header phases, and toString prints
     * its cost in that same position.
     */
    public long timeResponseWaitStart() {
        return timeResponseWaitStart;
    }

    public void timeResponseWaitStart(long timeResponseWaitStart) {
        this.timeResponseWaitStart = timeResponseWaitStart;
    }

    public long timeResponseWaitEnd() {
        return timeResponseWaitEnd;
    }

    public void timeResponseWaitEnd(long timeResponseWaitEnd) {
        this.timeResponseWaitEnd = timeResponseWaitEnd;
    }

    public long timeResponseWaitCost() {
        return timeResponseWaitCost;
    }

    public void timeResponseWaitCost(long timeResponseWaitCost) {
        this.timeResponseWaitCost = timeResponseWaitCost;
    }

    public long timeResponseHeaderStart() {
        return timeResponseHeaderStart;
    }

    public void timeResponseHeaderStart(long timeResponseHeaderStart) {
        this.timeResponseHeaderStart = timeResponseHeaderStart;
    }

    public long timeResponseHeaderEnd() {
        return timeResponseHeaderEnd;
    }

    public void timeResponseHeaderEnd(long timeResponseHeaderEnd) {
        this.timeResponseHeaderEnd = timeResponseHeaderEnd;
    }

    public long timeResponseHeaderCost() {
        return timeResponseHeaderCost;
    }

    public void timeResponseHeaderCost(long timeResponseHeaderCost) {
        this.timeResponseHeaderCost = timeResponseHeaderCost;
    }

    public long timeResponseBodyStart() {
        return timeResponseBodyStart;
    }

    public void timeResponseBodyStart(long timeResponseBodyStart) {
        this.timeResponseBodyStart = timeResponseBodyStart;
    }

    public long timeResponseBodyEnd() {
        return timeResponseBodyEnd;
    }

    public void timeResponseBodyEnd(long timeResponseBodyEnd) {
        this.timeResponseBodyEnd = timeResponseBodyEnd;
    }

    /**
     * The last cost field; toString prints it just before the overall request cost.
     */
    public long timeResponseBodyCost() {
        return timeResponseBodyCost;
    }

    public void timeResponseBodyCost(long timeResponseBodyCost) {
        this.timeResponseBodyCost = timeResponseBodyCost;
    }

    /**
     * Prints only the identity strings and the cost fields. Start, end, failed, acquired and
     * released times, timeConnectCost and peerCertificates are left out.
     */
    @Override
    public String toString() {
        // Emits 17 tokens, each followed by a space, including the last. The first eight are
        // strings, then the DNS, TCP, SSL, request header, request body, response wait, response
        // header, response body and overall request costs. With only hostName "h" and
        // timeRequestCost 40 set, the result is "h", seven "null" tokens, eight "0" tokens, then
        // "40 ".
        return hostName + " " + hostPort + " "
                + hostIP + " " + directHostIP + " " + directHostPort + " "
                + proxyName + " " + proxyPort + " "
                + protocol + " "
                + timeDNSLookupCost + " "
                + timeTCPConnectCost + " "
                + timeSSLConnectCost + " "
                + timeRequestHeaderCost + " "
                + timeRequestBodyCost + " "
                + timeResponseWaitCost + " "
                + timeResponseHeaderCost + " "
                + timeResponseBodyCost + " "
                + timeRequestCost + " ";
    }
}

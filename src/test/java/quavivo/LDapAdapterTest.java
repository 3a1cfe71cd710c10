/*
 * Integration tests for LDapAdapter against an in-memory LDAP directory, started once per class on
 * a loopback port and seeded from an LDIF stub file. All tests share that one server and adapter,
 * so no test may change directory data. The server's access-log handler keeps a live count of open
 * client connections, which the connection test polls until it reaches zero. Two helpers sort
 * returned CPF numbers for order-independent comparison and capture what a call prints to standard
 * output.
 */
package quavivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.stream.Collectors;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class LDapAdapterTest {

    private static InMemoryDirectoryServer server;
    private static LDapAdapter adapter;
    /**
     * Goes up on each CONNECT access-log message and down on each DISCONNECT. It is static because
     * the handler is built in the static setup method.
     */
    private static final AtomicInteger openConnections = new AtomicInteger();

    @BeforeClass
    public static void startDirectory() throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("DC=corp,DC=example,DC=in");
        // A null schema turns off schema checking, so stub entries with attributes outside a
        // standard schema still import.
        config.setSchema(null);
        config.setAccessLogHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                if (record.getMessage().contains("] CONNECT ")) {
                    openConnections.incrementAndGet();
                } else if (record.getMessage().contains("] DISCONNECT ")) {
                    openConnections.decrementAndGet();
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        // Port 0 lets the operating system pick a free port, which is read back with getListenPort
        // when the adapter is built.
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("default", InetAddress.getLoopbackAddress(), 0, null));
        server = new InMemoryDirectoryServer(config);
        // The true flag clears existing entries before import. The path is resolved against the
        // working directory.
        server.importFromLDIF(true, "stubs/directory.ldif");
        server.startListening();
        adapter = new LDapAdapter("localhost", String.valueOf(server.getListenPort()));
    }

    @AfterClass
    public static void stopDirectory() {
        // Passing true also closes any client connections still open, not just the listener.
        server.shutDown(true);
    }

    private static List<String> cpfNumbers(List<UserDetailsDto> officers) {
        // Sorting keeps the assertions independent of the order in which the directory returns
        // entries.
        return officers.stream().map(UserDetailsDto::getOfficerCpfNo).sorted().collect(Collectors.toList());
    }

    private static String printedBy(Callable<?> call) throws Exception {
        PrintStream original = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Auto-flush pushes each println into the buffer. The finally block restores the real
        // stream even when the call throws, so later tests don't print into a discarded buffer.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            call.call();
        } finally {
            System.setOut(original);
        }
        return printed.toString("UTF-8");
    }

    @Test
    public void authenticateReturnsTheOfficer() throws Exception {
        List<UserDetailsDto> officers = adapter.authenticate("1001", "secret1001");
        assertEquals(1, officers.size());
        assertEquals("1001", officers.get(0).getOfficerCpfNo());
        assertEquals("Mr. Arun Kumar Sharma", officers.get(0).getOfficerName());
    }

    @Test
    public void authenticateFailsForBadCredentials() {
        // The cases are a wrong password, an empty password, an unknown CPF and a wildcard CPF.
        // LDAP treats an empty-password simple bind as unauthenticated rather than failed, so that
        // case is worth keeping.
        String[][] attempts = {{"1001", "wrong"}, {"1001", ""}, {"9999", "any"}, {"*", "any"}};
        for (String[] attempt : attempts) {
            try {
                adapter.authenticate(attempt[0], attempt[1]);
                fail("authenticated " + Arrays.toString(attempt));
            } catch (Exception ex) {
                // The first argument labels the failing attempt. Every rejection must surface as
                // an exception with exactly this message.
                assertEquals(Arrays.toString(attempt), "Connection Failed", ex.getMessage());
            }
        }
    }

    @Test
    public void getUserDetailsFindsTheOfficer() throws Exception {
        assertEquals(Arrays.asList("2002"), cpfNumbers(adapter.getUserDetails("2002")));
        // A bare "*" must match no officer, so the value cannot act as a filter wildcard.
        assertEquals(Arrays.asList(), cpfNumbers(adapter.getUserDetails("*")));
    }

    @Test
    public void getOUUsersReturnsTheOfficeOfficers() throws Exception {
        assertEquals(Arrays.asList("1001", "1002"), cpfNumbers(adapter.getOUUsers("100", "2")));
        UserDetailsDto officer = adapter.getUserDetails("2001").get(0);
        // The overload taking an officer must resolve the same office that officer 2001 belongs
        // to, giving 2001 and 2002.
        assertEquals(Arrays.asList("2001", "2002"), cpfNumbers(adapter.getOUUsers(officer)));
        assertEquals(Arrays.asList(), cpfNumbers(adapter.getOUUsers("100", "*")));
    }

    @Test
    public void getOfficeInchargeReturnsOnlyTheIncharge() throws Exception {
        // Of office 100's two officers, only 1001 may come back as incharge.
        assertEquals(Arrays.asList("1001"), cpfNumbers(adapter.getOfficeIncharge("100", "2")));
        UserDetailsDto officer = adapter.getUserDetails("2002").get(0);
        assertEquals(Arrays.asList("2001"), cpfNumbers(adapter.getOfficeIncharge(officer)));
        assertEquals(Arrays.asList(), cpfNumbers(adapter.getOfficeIncharge("*", "2")));
    }

    @Test
    public void getOUOfficeListCountsTheITDepartment() throws Exception {
        UserDetailsDto given = new UserDetailsDto();
        // The one-element array carries the result out of the lambda, which cannot assign a local
        // variable.
        UserDetailsDto[] returned = new UserDetailsDto[1];
        String printed = printedBy(() -> returned[0] = adapter.getOUOfficeList(given));
        assertSame(given, returned[0]);
        // The record count appears only in printed text, so it is matched there. The printed text
        // doubles as the failure message.
        assertTrue(printed, printed.contains("Number of records found in Active Directory :: 3"));
    }

    @Test
    public void officerDetailsTakeDisplayNameAndContactNumber() throws Exception {
        UserDetailsDto withMobile = adapter.getUserDetails("1001").get(0);
        assertEquals("Arun Sharma", withMobile.getOfficerDisplayName());
        assertEquals("CN=IT Staff,CN=Users,DC=corp,DC=example,DC=in", withMobile.getGroupName());
        assertEquals("9800001001", withMobile.getOfficerContactNo());
        assertEquals("011-2345002", adapter.getUserDetails("1002").get(0).getOfficerContactNo());
    }

    @Test
    public void callsCloseTheirConnections() throws Exception {
        adapter.authenticate("1001", "secret1001");
        adapter.getUserDetails("1001");
        adapter.getOUUsers("100", "2");
        adapter.getOfficeIncharge("100", "2");
        printedBy(() -> adapter.getOUOfficeList(new UserDetailsDto()));
        // DISCONNECT can be logged after the call returns, so this polls up to 50 times 100 ms,
        // about five seconds, before asserting.
        for (int wait = 0; openConnections.get() > 0 && wait < 50; wait++) {
            Thread.sleep(100);
        }
        assertEquals(0, openConnections.get());
    }

    @Test
    public void mainPrintsTheOfficer() throws Exception {
        // Arguments are host, port, CPF number and password, in that order.
        String[] args = {"localhost", String.valueOf(server.getListenPort()), "2001", "secret2001"};
        String printed = printedBy(() -> {
            QuaviVo.main(args);
            return null;
        });
        // Output for officer 2001 must list both officers of that office, 2001 and 2002.
        assertTrue(printed, printed.contains("officerCpfNo=2001"));
        assertTrue(printed, printed.contains("officerCpfNo=2002"));
    }
}

/*
 * Command-line check that authenticates one user, then prints that user, the users of the same
 * office, and the office's in-charge.
 */
package quavivo;

public class QuaviVo {

    /**
     * @param args the command line arguments: host port cpfNumber password
     */
    public static void main(String[] args) throws Exception {
        // With fewer than four arguments this throws ArrayIndexOutOfBoundsException, and the
        // constructor itself opens no connection.
        LDapAdapter adapter = new LDapAdapter(args[0], args[1]);
        for (UserDetailsDto userDetailsDto : adapter.authenticate(args[2], args[3])) {
            System.out.println(userDetailsDto);
            System.out.println("Office users :: " + adapter.getOUUsers(userDetailsDto));
            System.out.println("Office incharge :: " + adapter.getOfficeIncharge(userDetailsDto));
        }
    }
}

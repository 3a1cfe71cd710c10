package quavivo;

public class QuaviVo {

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
    }
}

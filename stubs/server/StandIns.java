// Starts the stand-in servers for the start command: the provider portal and the app backend,
// on loopback at the ports given (portal, backend; 0 or none = any free port).
package server;

public class StandIns {
    public static void main(String[] args) throws Exception {
        int portal = new PortalServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        int backend = new BackendServer().start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("portal http://127.0.0.1:" + portal + "/ backend http://127.0.0.1:" + backend + "/");
    }
}

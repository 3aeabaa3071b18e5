// Stand-in for the host's start: runs the stand-in server in this folder with one plug-in and reads console lines from standard input.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.bukkit.Server;

public class Main {

    /** Arguments: the plug-in jar, then worlds to load besides "world". */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), System.out);
        server.createWorld("world");
        for (int i = 1; i < args.length; i++) server.createWorld(args[i]);
        server.loadPlugin(new File(args[0]));
        Console console = new Console(server);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            console.execute(line);
        }
        server.stop();
        System.exit(0);
    }
}

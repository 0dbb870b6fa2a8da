// The game's part: a server with the mod (started by the loader's stand-in, -javaagent), a short scene, then commands
// from standard input, one a line: a line that begins with / runs as Alex, any other line as the server console.
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.class_1282;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Runs a scripted session on a server whose world is kept in the world folder. It lays a row of
 * grass, has Alex and Bob join, and walks Alex over the grass while ticking the server, then
 * prints what the blocks at x=15 and x=16 now hold. Next it kills Bob and sets off an explosion
 * near him, then hands each standard-input line to the server's commands until input ends. The
 * world is saved only by server.stop at the end, so nothing reaches disk before standard input
 * closes.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		MinecraftServer server = new MinecraftServer(Path.of("world"));
		class_3218 world = server.method_30002();
		for (int x = 12; x < 20; x++) {
			world.method_8652(new class_2338(x, 63, 0), class_2246.field_10219.method_9564(), 3);
		}
		System.out.println("Laid grass at y=63 from x=12 to x=19, z=0");

		class_3222 alex = join(server, "Alex", 15.5, 0.5);
		class_3222 bob = join(server, "Bob", 20.5, 6.5);
		System.out.println("Alex and Bob joined");

		// Alex steps between x=15 (chunk 0) and x=16 (chunk 1), a step each second
		for (int tick = 1; tick <= 3200; tick++) {
			// Integer division makes tick / 20 % 2 flip every 20 ticks: ticks 1 to 19 give x=15.5,
			// ticks 20 to 39 give 16.5, and tick 45 gives 45/20=2, 2%2=0, so 15.5 again; y=64
			// keeps him just above the grass row.
			alex.method_5814(15.5 + tick / 20 % 2, 64, 0.5);
			server.tick();
		}
		for (int x = 15; x <= 16; x++) {
			boolean path = world.method_8320(new class_2338(x, 63, 0)).method_27852(class_2246.field_10194);
			System.out.println("Alex walked back and forth for 3200 ticks; the grass at x=" + x + " is " + (path ? "now a dirt path" : "still grass"));
		}

		bob.die(new class_1282("lava"), class_2561.method_43470("Bob tried to swim in lava"));
		System.out.println("Bob died in lava");
		// The blast is centred at (21.5, 64, 7.5), one block off Bob's join point (20.5, 6.5) on
		// both x and z.
		world.method_55117(null, null, null, 21.5, 64, 7.5, 4.0F, false, class_1937.class_7867.TNT);
		System.out.println("TNT exploded near Bob, power 4");

		// Alex's source is not an operator and the console's is, so operator-only commands pass
		// only from console lines, while commands that need a player fail there with a
		// CommandSyntaxException.
		class_2168 player = new class_2168(server, alex, false, text -> System.out.println("[to Alex] " + text.getString()));
		class_2168 console = new class_2168(server, null, true, text -> System.out.println("[console] " + text.getString()));
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = input.readLine(); line != null; line = input.readLine()) {
			System.out.println("> " + line);
			try {
				server.execute(line.startsWith("/") ? player : console, line);
			} catch (CommandSyntaxException exception) {
				System.out.println("Error: " + exception.getMessage());
			}
		}
		server.stop();
		System.out.println("Server stopped; the world is saved in " + Path.of("world").toAbsolutePath());
	}

	private static class_3222 join(MinecraftServer server, String name, double x, double z) {
		// Hashing "OfflinePlayer:" plus the name gives a fixed name-based UUID, so each name gets
		// the same id on every run and data keyed by it carries over.
		class_3222 player = new class_3222(server.method_30002(), UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
		player.method_5814(x, 64, z);
		server.method_3760().method_14571().add(player);
		return player;
	}
}

/*
 * Plays MIDI clips held in numbered slots, one at a time. Callers queue a request through the
 * static pending fields. A low-priority thread started by the constructor polls those fields and
 * starts the player. The END_OF_MEDIA listener re-queues the clip until its loop count runs out.
 * All state is static and is shared by the calling thread, the playback thread and the player's
 * callbacks.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public class MidiPlayer implements Runnable, PlayerListener {

	private static Player[] players;
	private static byte[][] sounds;
	private static Player currentPlayer;
	private static int currentIndex;
	private static int loopCount;

	public static boolean enabled;

	private static Thread playbackThread;
	public static boolean running;
	private static boolean pending;
	private static int pendingIndex;

	private MidiPlayer() {
	}

	/**
	 * Each call replaces every slot and starts another polling thread. Indexes passed later must
	 * be below capacity.
	 */
	public MidiPlayer(int capacity) {
		players = new Player[capacity];
		sounds = new byte[capacity][];
		currentIndex = -1;
		loopCount = -1;
		enabled = true;
		// running is set before the thread starts, or its loop can end before it begins.
		running = true;
		pending = false;
		playbackThread = new Thread(this);
		playbackThread.setPriority(Thread.MIN_PRIORITY);
		playbackThread.start();
	}

	/**
	 * Any failure, including an out-of-range index, is swallowed and leaves the slot as it was.
	 * The bytes are kept so run can rebuild the player after it is closed.
	 */
	public void loadSound(int index, byte[] data) {
		try {
			InputStream stream = new ByteArrayInputStream(data);
			Player createdPlayer = Manager.createPlayer(stream, "audio/midi");
			createdPlayer.realize();
			players[index] = createdPlayer;
			sounds[index] = data;
		} catch (Exception exc) {
			return;
		}
	}

	/**
	 * A request stays pending while startPlayer returns false, so a failed start is retried on the
	 * next pass, about every 10 ms.
	 */
	public void run() {
		while (running) {
			if (pending) {
				if (pendingIndex < players.length) {
					// The host closes a player at its end of media, so a closed one is made again
					// from its sound before it can play.
					if (players[pendingIndex] != null && players[pendingIndex].getState() == Player.CLOSED) {
						loadSound(pendingIndex, sounds[pendingIndex]);
					}
					if (startPlayer(players[pendingIndex])) {
						pending = false;
					}
				} else {
					pending = false;
				}
			}

			Thread.yield();
			try {
				Thread.sleep(10L);
			} catch (InterruptedException ex) {
			}
		}
	}

	/**
	 * Returns true when the request is settled and false when it should be retried. If prefetch
	 * fails, it stops the old player and then the failed one.
	 */
	private boolean startPlayer(Player player) {
		if (player == null)
			return true;
		// A request made while something is still playing is treated as done and dropped.
		if (currentPlayer != null && currentPlayer.getState() == Player.STARTED)
			return true;

		try {
			player.prefetch();
		} catch (Exception exc) {
			stopPlayback();
			currentPlayer = player;
			stopPlayback();
			return false;
		}

		try {
			player.removePlayerListener(this);
			player.addPlayerListener(this);
			player.start();
			currentPlayer = player;
			return true;
		} catch (Exception exc) {
			currentPlayer = player;
			stopPlayback();
			return false;
		}
	}

	/**
	 * Loops of -1 repeat forever. Any other n plays max(n,1) times: with 3, the ends leave 2 and
	 * then 1, so it replays, and the third end reaches 0 and stops.
	 */
	public void playSound(int index, int loops) {
		try {
			if (enabled && index < players.length && players[index] != null) {
				if (currentPlayer != null && currentPlayer.getState() == Player.STARTED)
					stopPlayback();

				loopCount = loops;
				pending = true;
				pendingIndex = index;
			}
		} catch (Exception exc) {
			currentPlayer = null;
		}
	}

	/**
	 * Re-queues the slot last requested, with the loop count as it now stands.
	 */
	public void resume() {
		if (enabled && currentPlayer != null) {
			pending = true;
		}
	}

	public void stopPlayback() {
		if (currentPlayer == null)
			return;

		try {
			currentPlayer.removePlayerListener(this);
		} catch (Exception exc) {
		}

		if (currentPlayer.getState() == Player.STARTED) {
			try {
				currentPlayer.stop();
			} catch (Exception exc) {
			}
			try {
				currentPlayer.setMediaTime(0L);
			} catch (Exception exc) {
			}
		}
		// After a stop, resume plays once: at the end, 1 drops to 0, which is not above 0.
		loopCount = 1;
		// Deallocating a prefetched player returns it to realized, so the next prefetch must
		// reacquire resources.
		if (currentPlayer.getState() == Player.PREFETCHED) {
			currentPlayer.deallocate();
		}
	}

	public void playerUpdate(Player source, String event, Object eventData) {
		if (event.equals(END_OF_MEDIA)) {
			if (loopCount == -1 || --loopCount > 0) {
				pending = true;
			}
		}
	}

}

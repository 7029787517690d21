/*
 * Plays short MIDI clips held in memory. The single instance, built on the first getInstance call,
 * reads the bytes of each default clip once. findClip turns a clip name into the index that play
 * expects. play keeps one player per index in a static array, so a clip that already has a player
 * is resumed rather than rebuilt. releaseAll stops and closes every player, and setMusic calls it
 * when music is switched off.
 */
package app.ui;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer {
	private static byte volume = 100; //Volume
	private ByteArrayInputStream stream = null; //Stream
	private byte[][] clipData; //Array of data
	private String[] clipNames = SoundPlayer.defaultClipNames; //Names of clips
	/**
	 * Static, so players outlive any one instance; slot i holds the player for clip i, and
	 * releaseAll walks all six slots.
	 */
	private static Player[] players = new Player[6]; //player for playing clips
	private static String[] defaultClipNames = {GameCanvas.pageFlipMusic, GameCanvas.bellSound}; //default names of clips
	private static int[] clipLengths = {290, 375};
	private static SoundPlayer instance;
	private boolean music; //Music setting

	private SoundPlayer() {
		this.clipData = new byte[this.clipNames.length][];
		for (byte b = 0; b < this.clipData.length; ++b) {
			this.clipData[b] = ResourceLoader.getInstance().readBytes(this.clipNames[b]);
		}
	}

	/**
	 * If the constructor throws, instance stays null and null is returned, so a later call tries
	 * to load again.
	 */
	public static SoundPlayer getInstance() {
		if (instance == null) {
			try {
				instance = new SoundPlayer();
			} catch (Exception ignored) {}
		}
		return instance;
	}

	public final void releaseAll() {
		if (players != null) {
			try {
				for (int i = 0; i < 6; i++) {
					if (players[i] != null) {
						players[i].stop();
						players[i].close();
						players[i] = null;
					}
				}
			} catch (Exception ignored) { }
		}
	}

	/**
	 * Stores the music setting; turning it off releases the players. play() does not read it.
	 */
	public final void setMusic(boolean on) {
		this.music = on;
		if (!on) {
			releaseAll();
		}
	}

	/**
	 * Returns -1 for an unknown name, which play treats as out of range and ignores.
	 */
	public static byte findClip(String midiFile) {
		for (byte b = 0; b < SoundPlayer.defaultClipNames.length; b++) {
			if (midiFile.equals(SoundPlayer.defaultClipNames[b])) {
				return b;
			}
		}
		return -1;
	}

	public final void play(int midIndex, boolean restart) {
		if (midIndex < 0 || midIndex >= clipData.length) {
			return;
		}
		try {
			// An existing player is started only if it is not already playing; either way no new
			// player is made.
			if (players[midIndex] != null) {
				if (players[midIndex].getState() != Player.STARTED) {
					players[midIndex].start();
				}
				return;
			}
		} catch (Exception ignored) {}
		try {
			if (players[midIndex] != null) {
				players[midIndex].stop();
				players[midIndex].close();
				players[midIndex] = null;
			}
			stream = new ByteArrayInputStream(clipData[midIndex]);
			players[midIndex] = Manager.createPlayer(stream, "audio/midi");
			players[midIndex].start();
			((VolumeControl) ((Controllable) players[midIndex]).getControl("javax.microedition.media.control.VolumeControl")).setLevel(volume);
			stream = null;
		} catch (Exception ignored) {
			return;
		}
	}
}

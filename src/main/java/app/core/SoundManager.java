/*
 * Plays sound resources through MMAPI Players and keeps a per-channel volume step in soundStates,
 * saving row 0 to a record store. Rows have four entries, one per channel; row 0 is the current
 * step, row 1 the highest step allowed and row 2 the step restoreSound brings back. Each step is
 * an index into volumeLevels. createPlayer builds a Player, playSound prefetches, sets loop and
 * volume, then starts it, and closePlayer releases it. Players travel as Object, and every Player
 * use is gated by isClassAvailable.
 */
package app.core;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class SoundManager
{
	//sound constants
	private final static byte							VOLUME_LEVEL0	= 0;
	/**
	 * Step to VolumeControl level, on a 0 to 100 scale: step 2 gives 40 and step 4 gives 100.
	 */
	private final static byte							VOLUME_LEVEL1	= 20;
	private final static byte							VOLUME_LEVEL2	= 40;
	private final static byte							VOLUME_LEVEL3	= 80;
	private final static byte							VOLUME_LEVEL4	= 100;

	private static byte [] volumeLevels = {
		VOLUME_LEVEL0,
		VOLUME_LEVEL1,
		VOLUME_LEVEL2,
		VOLUME_LEVEL3,
		VOLUME_LEVEL4
	};
	
	/*
	 * [0] volumes
	 * [1] max volume levels
	 * [2] backup volume levels
	 * */
	public static byte [][] soundStates = {
			{
				2,
				2,
				0,
				0,
			},
			{
				(byte)(volumeLevels.length - 1),
				(byte)(volumeLevels.length - 1),
				1,
				2
			},
			{
				2,
				2,
				0,
				0,
			},
	};
	
	//mime's for the different sound formats
	private final static String [] mimeTypes = {
		"audio/x-tone-seq",
		"audio/midi",
		"audio/x-wav"
	};

	//audio state record store name
	private static String recordStoreName = "media_state";

	/**
	 * Holds the control last fetched by setVolume.
	 */
	private static Object volumeControl = null;

	/**
	 * On first run this writes the default steps; later runs overwrite row 0 with the saved ones.
	 */
	public SoundManager()
	{

		//will ensure creation of a record store, if not created already
		loadState ();
	}

	/**
	 * sound_type also indexes mimeTypes, so 1 opens "audio/midi" and 2 opens "audio/x-wav". Type 0
	 * and all others return null, as does any creation failure.
	 */
	public final Object createPlayer (String soundFileName, int sound_type)
	{
		Object obj = null;

		try
		{
			switch (sound_type)
			{
				case 1:
				case 2:
					if (isClassAvailable ("javax.microedition.media.Player"))
					{
						obj = Manager.createPlayer("".getClass().getResourceAsStream (soundFileName), mimeTypes[sound_type]);
						return obj;
					}
					else
					{
						return null;
					}

				default: return null;
			}
		}
		catch (Exception ae)
		{
			ae.printStackTrace();
		}
		return null;
	}

	/**
	 * Does nothing when object is null or the channel's step is 0, and silently swallows any media
	 * exception.
	 */
	public void playSound (Object object, int sound_Type, int sound_index, int loopCount, int replay)
	{
		try
		{
			if (object != null && soundStates[0][sound_index] != 0)
			{
				switch (sound_Type)
				{
					case 1:
					case 2:
						if (isClassAvailable ("javax.microedition.media.Player"))
						{
							((Player) object).prefetch();

							// Starts only if prefetch actually reached PREFETCHED.
							if (((Player) object).getState() == Player.PREFETCHED)
							{
								((Player) object).setLoopCount(loopCount);

								// replay 1 rewinds to the start; any other value resumes from the
								// current media time.
								if (replay == 1)
								{
									((Player) object).setMediaTime(0);
								}

								// Example: step 3 sets level 80.
								setVolume(object, volumeLevels[soundStates[0][sound_index]]);
								((Player) object).start();
							}
						}
						break;
				}
			}
		}
		catch (Exception ae)
		{
		}
	}//playSound

	/**
	 * Zeroes only row 0, leaving row 2 for restoreSound.
	 */
	public static void muteChannel (int sound_index)
	{
		soundStates[0][sound_index] = VOLUME_LEVEL0;
	}//muteChannel

	public void restoreSound (int soundIndex)
	{
		soundStates[0][soundIndex] = soundStates[2][soundIndex];
	}//restoreSound

	/**
	 * volume is a level from 0 to 100, applied only when the VolumeControl class can be loaded.
	 */
	private final static void setVolume (Object object, int volume)
	{
		if (SoundManager.isClassAvailable("javax.microedition.media.control.VolumeControl") == true)
		{
			volumeControl = ((Player) object).getControl("javax.microedition.media.control.VolumeControl");
			((VolumeControl) volumeControl).setLevel(volume);
		}
	}

	/**
	 * Releases resources with deallocate, then close; types other than 1 and 2 are left untouched.
	 */
	public static void closePlayer (Object object, int sound_type)
	{
		if (object != null)
		{
			switch (sound_type)
			{
				case 1:
				case 2:
					if (isClassAvailable ("javax.microedition.media.Player"))
					{
						((Player) object).deallocate();
						((Player) object).close();
					}
					break;
			}
		}
	}
	
	public static void saveState()
	{
		RecordStore rs = null;
		try
		{
			rs = RecordStore.openRecordStore(recordStoreName, true);
			RecordEnumeration renum;

			// A one-byte placeholder record guarantees there is a record to overwrite below.
			if (rs.getNumRecords() == 0)
				rs.addRecord(soundStates[0], 0, 1);

			//write the values in the audio state record store
			renum = rs.enumerateRecords(null, null, false);
			renum.reset();
			// Overwrites the first enumerated record with the whole row 0, four bytes.
			rs.setRecord(renum.nextRecordId(), soundStates[0], 0, soundStates[0].length);
			rs.closeRecordStore();
			renum.destroy();
		}
		catch (Exception e)
		{
			// rs is null if opening failed, which this inner try absorbs.
			try { rs.closeRecordStore(); } catch (Exception e2) { }
		}
	}

	/**
	 * Creates the store on demand, writes the defaults when it is empty, and otherwise copies the
	 * first enumerated record into row 0 in place. Errors leave the current values unchanged.
	 */
	public static void loadState()
	{
		try
		{
			RecordStore rs = RecordStore.openRecordStore(recordStoreName, true);
			RecordEnumeration renum = rs.enumerateRecords(null, null, false);

			if (rs.getNumRecords() == 0)
			{
				rs.addRecord(soundStates[0], 0, soundStates[0].length);
			}
			else
			{
				//read the values in the loaded audio state
				renum.destroy();
				renum = rs.enumerateRecords(null, null, false);
				renum.reset();
				rs.getRecord(renum.nextRecordId(), soundStates[0], 0);
			}

			rs.closeRecordStore();
			renum.destroy();
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * "XMessage" and "XConnection" always report false without any lookup; other names report
	 * whether Class.forName succeeds.
	 */
	public static boolean isClassAvailable (String className)
	{
		try
		{
			Class c = null;
			String s = className;

			if (s.equals ("XMessage") || s.equals ("XConnection"))
			{
				c = null;
			}
			else
			{
				c = Class.forName (className);
			}

			if (c == null)
			{
				return false;
			}
			else
			{
				return true;
			}
		}
		catch (Exception e)
		{
			return false;
		}
	}
	
	public static byte getSoundState (byte index)
	{
		return soundStates[0][index];
	}
	
	/**
	 * Moves one step and clamps it to 0..row 1's maximum. Example: channel 2 has max 1, so going
	 * up from 1 stays at 1, and going down from 0 stays at 0.
	 */
	public static void updateSoundState (byte index, boolean increases)
	{
		if (increases)//volume up
		{
			if (++soundStates[0][index] > soundStates[1][index])
			{
				soundStates [0][index] = soundStates[1][index];
			}
		}
		else//volume down
		{
			if (--soundStates[0][index] < 0)
			{
				soundStates[0][index] = 0;
			}
		}
	}
}//class

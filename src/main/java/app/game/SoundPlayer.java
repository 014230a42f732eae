package app.game;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

//Plays the sounds of the game.
//This class supports audio files WAV and MID.
public final class SoundPlayer {
    //Channels
    public static final byte CHANNEL_BGM       = 0; //Background music
    /**
     * Only effect and voice channels create or drive a Player; background music and any other
     * value fall through every switch below and do nothing.
     */
    public static final byte CHANNEL_EFFECT    = 1; //Sound effects
    public static final byte CHANNEL_VOICE     = 2; //Voice
    public static final byte CHANNEL_AMBIENT   = 3;
    //The volume values. Five steps of the volume are supported.
    private static byte[] VOLUME_STEPS = { (byte)0, (byte)20, (byte)40, (byte)80, (byte)100 };
    //Volume values for different channels: current, maximum and default rows.
    public static byte[][] volumeTable = {{2,2,0,0},{(byte)(VOLUME_STEPS.length-1),(byte)(VOLUME_STEPS.length-1),1,2},{2,2,0,0}};

    /**
     * Row indexes into volumeTable; the methods below write the literals 0, 1 and 2 directly, so
     * changing these values alone does not move any data.
     */
    public static final byte ROW_CURRENT = 0;
    public static final byte ROW_MAX = 1;
    public static final byte ROW_DEFAULT = 2;
    //MIME types, indexed by channel type.
    private static final String[] MIME_TYPES = { "audio/x-tone-seq", "audio/midi", "audio/x-wav" };
    //Name of the record store holding the volume state
    private static String recordStoreName = "media_state";
    //The volume control object
    private static Object volumeControl = null;

    /**
     * Loading here overwrites the current volume row with whatever the record store holds, so a
     * fresh instance reflects the last saved state.
     */
    public SoundPlayer() {
        SoundPlayer.loadState();
    }

	public static final void setLoopCount( Object player, int loop ) {
		if( SoundPlayer.isClassAvailable( "javax.microedition.media.Player" ) ) {
			( (Player)player ).setLoopCount( loop );
		}
	}

    //Creates a player to play the audio file specified with fullPath.
    //type: Channel type, for example, CHANNEL_BGM, CHANNEL_EFFECT, CHANNEL_VOICE
    public final Object createPlayer( String fullPath, int type ) {
        Object player = null;
        try {
            switch( type ) {
                case CHANNEL_EFFECT:
                    //Sound effects
                case CHANNEL_VOICE:
                    //Voice
					//Check whether the configuration supports the Player class.
                    if( SoundPlayer.isClassAvailable("javax.microedition.media.Player") ) {
						// MIME_TYPES is indexed by channel, so an effect gets "audio/midi" and a
						// voice gets "audio/x-wav".
						player = ( Object )Manager.createPlayer( "".getClass().getResourceAsStream( fullPath ), MIME_TYPES[ type ] );
					}
                break;

                case CHANNEL_BGM:
                default:
            }
        }
        catch( Exception e ) {
			// Any failure, including a missing resource, leaves the result null; callers must
			// null-check before use.
			e.printStackTrace();
        }
        return player;
    }

    //Creates a player to play the byte array.
    //type: Channel type, for example, CHANNEL_BGM, CHANNEL_EFFECT, CHANNEL_VOICE
    public final Object createPlayer( byte[] byteArray, int type ) {
        Object player = null;
        ByteArrayInputStream sis = new ByteArrayInputStream( byteArray );
        try {
            switch( type ) {
                case CHANNEL_EFFECT:
                    //Sound effects
                case CHANNEL_VOICE:
                    //Voice
					//Check whether the configuration supports the Player class.
                    if( SoundPlayer.isClassAvailable("javax.microedition.media.Player") ) {
						// Unlike the path overload, exceptions here are swallowed silently and
						// only a null result signals failure.
						player = ( Object )Manager.createPlayer( sis, MIME_TYPES[ type ] );
					}
                break;

                case CHANNEL_BGM:
                default:
            }
        } catch( Exception e ) { }
        return player;
    }

    //Starts to play the audio file specified with value of player.
    public void startPlayer( Object player, int type, int volumeRow, int loop, int duration ) {
        try {
            // volumeRow is used as a channel index into the current row, not as a row number; a
            // zero level skips playback entirely.
            if( player != null && SoundPlayer.volumeTable[0][ volumeRow ] != 0 ) {
                switch( type ) {
                    case CHANNEL_EFFECT:
                        //Sound effects
                    case CHANNEL_VOICE:
                        //Voice
						//Check whether the configuration supports the Player class.
                        if( SoundPlayer.isClassAvailable("javax.microedition.media.Player") ) {
                            ( (Player)player ).prefetch();
                            // Playback only starts when prefetch actually reached PREFETCHED;
                            // otherwise the call returns quietly without error.
                            if( ( (Player)player ).getState() == Player.PREFETCHED ) {
                                ( (Player)player ).setLoopCount( loop );
                                // The stored value is a step index, so level 3 becomes a volume of
                                // 80 out of 100; a stored value above 4 throws and is swallowed,
                                // so nothing plays.
                                SoundPlayer.setVolume( player, SoundPlayer.VOLUME_STEPS[ SoundPlayer.volumeTable[0][ volumeRow ] ] );
                                ( (Player)player ).start();
                            }
                        }
                    break;

                    case CHANNEL_BGM:
                    default:
                }
            }
        } catch ( Exception e ) { }
    }

    //Mutes the specified channel.
    public static void mute( int type ) {
        // Only the current row changes, so restoreVolume can bring the channel back to its
        // default.
        SoundPlayer.volumeTable[0][type] = 0;
    }

    /**
     * Restores the default volume of the specified channel.
     * @param type channel, for example, CHANNEL_BGM, CHANNEL_EFFECT, CHANNEL_VOICE
     */
    public void restoreVolume( int type ) {
        // Copies the default row, so BGM and effects return to step 2 and voice and ambient to
        // silence.
        SoundPlayer.volumeTable[0][type] = SoundPlayer.volumeTable[2][type];
    }

    //Stops playing the audio file specified with player.
    public void stopPlayer( final Object player, final int type ) {
        if( player != null ) {
            try {
                switch( type ) {
                    case CHANNEL_EFFECT:
                        //Sound effects
                    case CHANNEL_VOICE:
                        //Voice
						//Check whether the configuration supports the Player class.
						if( SoundPlayer.isClassAvailable("javax.microedition.media.Player") ) {
							( (Player)player ).stop();
						}
                    break;

                    case CHANNEL_BGM:
                    default:
                }
            }
            catch( Exception e ) {
                e.printStackTrace();
            }
        }
    }

    //Sets the volume level of the player.
    private static final void setVolume( Object player, int level ) {
		//Check whether the configuration supports the VolumeControl class.
		if( SoundPlayer.isClassAvailable("javax.microedition.media.control.VolumeControl") ) {
			// The control is cached in a static field but fetched again on every call, so it
			// always belongs to the most recently started player.
			SoundPlayer.volumeControl = ( ( Player )player ).getControl("javax.microedition.media.control.VolumeControl");
			( (VolumeControl)SoundPlayer.volumeControl ).setLevel( level ); 
		}
    }

    //Closes the player.
    public static void closePlayer( Object player, int type ) {
        if( player != null ) {
            switch( type ) {
                case CHANNEL_EFFECT:
                    //Sound effects
                case CHANNEL_VOICE:
                    //Voice
					//Check whether the configuration supports the Player class.
					if( SoundPlayer.isClassAvailable("javax.microedition.media.Player") ) {
						( (Player)player ).deallocate();
						( (Player)player ).close(); 
					}
                break;

                case CHANNEL_BGM:
                default:
            }
            // Clears only the local parameter; the caller still holds its reference and must drop
            // it itself.
            player = null;
        }
    }

    //Saves the state of volume.
    public static void saveState() {
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore( SoundPlayer.recordStoreName,true );
            if( recordStore.getNumRecords() == 0 ) {
                // Only one byte is written for a new record; the setRecord below then replaces it
                // with the full row, so the record always ends up the same length as the row.
                recordStore.addRecord( SoundPlayer.volumeTable[0], 0, 1 );
            }
            RecordEnumeration re = recordStore.enumerateRecords( null, null, false );
            re.reset();
            // Assumes a single record in the store; the first enumerated id is treated as the
            // volume state.
            recordStore.setRecord( re.nextRecordId(), SoundPlayer.volumeTable[0], 0, SoundPlayer.volumeTable[0].length );
            recordStore.closeRecordStore();
            re.destroy();
        }
        catch( Exception e ) {
            try { recordStore.closeRecordStore(); } catch( Exception e2 ) { }
        }
    }

    //Loads the state of volume.
    public static void loadState() {
        try {
            RecordStore recordStore = RecordStore.openRecordStore( SoundPlayer.recordStoreName, true );
			RecordEnumeration re = recordStore.enumerateRecords( null, null, false );
            // On first run the defaults already in the current row are persisted instead of being
            // read back.
            if( recordStore.getNumRecords() == 0 ) {
                recordStore.addRecord( SoundPlayer.volumeTable[0], 0, SoundPlayer.volumeTable[0].length );
            }
            else {
                re.destroy();
                re = recordStore.enumerateRecords( null, null, false );
                re.reset();
	            // Copies the stored bytes into the current row in place; a record longer than the
	            // row throws and leaves earlier values untouched.
	            recordStore.getRecord( re.nextRecordId(), SoundPlayer.volumeTable[0], 0 );
            }
            recordStore.closeRecordStore();
            re.destroy();
        }
        catch( Exception e ) { }
    }

    //Returns true if the class with the given name can be loaded.
    //XMessage and XConnection are always reported as unavailable.
	public static boolean isClassAvailable( String className ) {
		try  {
			Class testClass = null;
			// These two names report false without trying to load them.
			if( className.equals( "XMessage" ) || className.equals( "XConnection" ) ) {
				testClass = null;
			}
			else {
				testClass = Class.forName( className ); 
			}
			if( testClass == null ) return false;
		}
		catch( Exception e ) { return false; }
		return true;
    }


    public static byte getVolume( byte channel_type ){
        return volumeTable[0][channel_type];
    }

    public static boolean isSilent( byte channel_type ){
        if( volumeTable[0][channel_type] == 0 )
        return true;
        return false;
    }

    public static boolean isReady( final Object player ){
		try {
			if( !SoundPlayer.isClassAvailable("javax.microedition.media.Player") ) return false;
	        ( (Player)player ).prefetch();
	        if( ( (Player)player ).getState() != Player.PREFETCHED ){
	            return false;
	        }
		}
		catch( Exception e ) { return false; }
        return true;
    }

    public static void adjustVolume( byte type, boolean increase ){
        if( increase ){
            // Increments are clamped to the maximum row, so effects stop at step 4 and voice at
            // step 1.
            volumeTable[0][type]++;
            if( volumeTable[0][type] > volumeTable[1][type] ){
                volumeTable[0][type] = volumeTable[1][type];
            }
        }
        else{
            volumeTable[0][type]--;
            // Decrementing a muted channel yields -1 which is clamped back to 0.
            if( volumeTable[0][type] < 0 ){
                volumeTable[0][type] = 0;
            }
        }

    }
	
}

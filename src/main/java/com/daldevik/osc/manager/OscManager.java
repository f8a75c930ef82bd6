/*
 * Defines the numeric and text codes of a mixer's OSC address space, static helpers that map
 * pages, channels and presets onto those codes, and an object that holds the OSC link to the
 * mixer. Outgoing requests are formatted as /page/channel/type_control addresses and sent one
 * message per bundle, but only while the manager is Online and marked in foreground. Incoming
 * messages are parsed back into page, channel, type and control and passed to the OscListener on
 * the UI thread. Going Online opens a receiver on port 9000 and a sender on port 8000 and starts a
 * one-second poll. Handler timers then move the connection status between Connecting, Connected
 * and Disconnected, and switch back to Offline when the mixer stays silent.
 */
package com.daldevik.osc.manager;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.daldevik.Family;
import com.daldevik.MultiFxAmpModelValue;
import com.daldevik.MultiFxCabinetModelValue;
import com.daldevik.MultiFxValue;
import com.daldevik.SendEffectType;
import com.daldevik.SettingsRcf;
import com.daldevik.UpdateableView;
import com.daldevik.mixremote.R;
import com.daldevik.osc.core.OSCBundle;
import com.daldevik.osc.core.OSCListener;
import com.daldevik.osc.core.OSCMessage;
import com.daldevik.osc.core.OSCPacket;
import com.daldevik.osc.core.OSCPortIn;
import com.daldevik.osc.core.OSCPortOut;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers that depend on the mixer model read it through
 * OscMessageDispatcher.getInstance().getTarget(), and only Target.M08 is treated differently.
 * Instance members need an Activity, for runOnUiThread, and a listener, and every Handler is
 * created in the constructor.
 */
public class OscManager {
	// ======================================================================
	public static final int OSC_ALL_CHANNELS =                               99;
	public static final int OSC_ALL_INPUTS =                                 23;
	public static final int OSC_ALL =                                        27;

	/**
	 * requestAll sends an update for every page from 0 to OSC_PAGES - 1, so this bound must stay
	 * above the highest page in use. That includes the multi-FX pages 28 to 31 that getMultiFxPage
	 * returns for units 1 to 4.
	 */
	public static final int OSC_PAGES =                                      32;
	// ----------------------------------------------------------------------	
	public static final int OSC_INPUTS_PAGE =                                1;
	public static final int OSC_FX1_PAGE =                                   2;
	public static final int OSC_FX2_PAGE =                                   3;
	public static final int OSC_FX3_PAGE =                                   4;
	public static final int OSC_AUX1_PAGE =                                  5;
	public static final int OSC_AUX2_PAGE =                                  6;
	public static final int OSC_AUX3_PAGE =                                  7;
	public static final int OSC_AUX4_PAGE =                                  8;
	public static final int OSC_AUX5_PAGE =                                  9;
	public static final int OSC_AUX6_PAGE =                                  10;	
	/**
	 * Multi-FX unit n lives on page OSC_MULTIFX_BASE_PAGE + n - 1: unit 1 is on page 28 and unit 4
	 * on page 31.
	 */
	public static final int OSC_MULTIFX_BASE_PAGE =                          (OSC_ALL + 1);
	
	public static final int OSC_MAINOUT_PAGE =                               0;
	public static final int OSC_SEND_PAGE =                                  11;
	public static final int OSC_PHONES_PAGE =                                13;
	public static final int OSC_REC_PAGE =                                   22;
	/**
	 * OSC_REC_PAGE and OSC_SETTINGSGLOBAL_PAGE are both page 22. The target-id, firmware,
	 * meter-optimization and date/time messages below are all sent on it.
	 */
	public static final int OSC_SETTINGSGLOBAL_PAGE =                        22;
	public static final int OSC_LINKSTEREOCHANNELS_PAGE =                    27;
	// ----------------------------------------------------------------------
	public static final int OSC_AUX_BASE_PAGE =                              OSC_AUX1_PAGE;
	public static final int OSC_FX_BASE_PAGE =                               OSC_FX1_PAGE;
	public static final int OSC_FX_LAST_PAGE =                               OSC_FX3_PAGE;
	public static final int OSC_AUX_LAST_PAGE =                              OSC_AUX6_PAGE;	
	/**
	 * OSC_AUXOUTS bounds the channels that getChannelNameControl accepts on OSC_AUXOUT_PAGE, and
	 * OSC_FXRTNS sets the width of the FX-return channel range after the inputs.
	 */
	public static final int OSC_AUXOUTS =                                    6;	
	public static final int OSC_AUXOUT_PAGE =                                26;
	public static final int OSC_FXRTNS =                                     3;
	// ----------------------------------------------------------------------
	public static final int OSC_INPUTS =                                     20;
	public static final int OSC_DCA_OFFSET =                                 23;	
	public static final int OSC_DCA =                                        4;
	public static final int OSC_CHS =                                        18;
	/**
	 * On the M08 target only channels 5 to 12 are valid. They are displayed shifted down by
	 * OSC_M08_CHS_OFFSET, so channel 5 shows as 01 and channel 12 as 08.
	 */
	public static final int OSC_M08_CHS =                                    8;
	public static final int OSC_M08_CHS_FIRST =                              5;
	public static final int OSC_M08_CHS_LAST =                               12;
	public static final int OSC_M08_CHS_OFFSET =                             4;
	public static final int OSC_MIDIS =                                      5;	
	/**
	 * MIDI entries are counted from OSC_MIDI_OFFSET, that is from 1 rather than 0.
	 */
	public static final int OSC_MIDI_OFFSET =                                1;	
	public static final int OSC_TKS =                                        2;	
	/**
	 * Multi-FX effect channels 1 to 5 use the same numbers as the family ids declared further down
	 * (DEL 1, MOD 2, FX 3, OD 4, AMP 5). The boost sits on channel 6.
	 */
	public static final int OSC_MULTIFXS =                                   4;	
	public static final int OSC_MULTIFX_BOOST_CHANNEL =                      6;	
	public static final int OSC_MULTIFX_DEL_CHANNEL =                        1;	
	public static final int OSC_MULTIFX_MOD_CHANNEL =                        2;	
	public static final int OSC_MULTIFX_FX_CHANNEL =                         3;	
	public static final int OSC_MULTIFX_OD_CHANNEL =                         4;	
	public static final int OSC_MULTIFX_AMP_CHANNEL =                        5;	
	public static final int OSC_MULTIFX_EFFECT_PARAMETERS =                  18;
	public static final int OSC_SEND_EFFECT_EFFECTS =                        6;
	/**
	 * Send-effect channels are the keys of getCurrentPresetSendEffectValue and the channel field
	 * of each SendEffectType. Reverb on channel 0 has no SendEffectType entry, and the default
	 * type uses the delay-2 channel.
	 */
	public static final int OSC_SEND_EFFECT_REVERB_CHANNEL =                 0;	
	public static final int OSC_SEND_EFFECT_DELAY1_CHANNEL =                 1;
	public static final int OSC_SEND_EFFECT_DELAY2_CHANNEL =                 2;
	public static final int OSC_SEND_EFFECT_CHORUS_FLANGER_CHANNEL =         3;
	public static final int OSC_SEND_EFFECT_TREMOLO_CHANNEL =                4;
	public static final int OSC_SEND_EFFECT_PITCH_SHIFTER_CHANNEL =          5;
	public static final int OSC_SEND_EFFECT_TYPE_CHANNEL =                   7;
	public static final int OSC_SEND_EFFECT_PARAMETERS =                     7;	
	// ----------------------------------------------------------------------
	public static final int OSC_OUTPUT_ROUTINGS =                            7;
	public static final int OSC_OUTPUT_ROUTING_OFFSET =                      1;
	public static final int OSC_PLAYER_STATUS_CHANNEL =                      1;
	public static final int OSC_PLAYER_FILE_LIST_CHANNEL =                   3;
	public static final int OSC_PLAYER_FOLDER_LIST_CHANNEL =                 4;
	public static final int OSC_RECORDER_FILE_LIST_CHANNEL =                 6;
	// ----------------------------------------------------------------------	
	public static final int OSC_UPDATE_ALL_CONTROL =                         0;
	public static final int OSC_UPDATE_EQ_CONTROL =                          1;
	public static final int OSC_UPDATE_PREDYN_CONTROL =                      2;
	public static final int OSC_UPDATE_SEND_CONTROL =                        3;	
	public static final int OSC_UPDATE_PLAYREC_CONTROL =                     0x16;
	public static final int OSC_UPDATE_LOADSAVE_CONTROL =                    0x16;
	// ----------------------------------------------------------------------
	public static final int OSC_EQUALIZER_USER_PRESETS =                     10;	
	public static final int OSC_EQUALIZER_PRESETS =                          100;	
	public static final int OSC_EQUALIZER_PRESETS_ENHANCED =                 110;
	public static final int OSC_EQUALIZER_TYPE_CONTROL =                     0;
	public static final int OSC_EQUALIZER_MODE_CONTROL =                     1;
	public static final int OSC_EQUALIZER_ONOFF_CONTROL =                    2;
	/**
	 * Bands 1 and 4 have a smooth control and bands 2 and 3 a Q control, each placed after the
	 * band's gain and frequency. No band uses control 6.
	 */
	public static final int OSC_EQUALIZER_B1_GAIN_CONTROL =                  3;
	public static final int OSC_EQUALIZER_B1_FREQ_CONTROL =                  4;
	public static final int OSC_EQUALIZER_B1_SMOOTH_CONTROL =                5;
	public static final int OSC_EQUALIZER_B2_GAIN_CONTROL =                  7;
	public static final int OSC_EQUALIZER_B2_FREQ_CONTROL =                  8;
	public static final int OSC_EQUALIZER_B2_Q_CONTROL =                     9;
	public static final int OSC_EQUALIZER_B3_GAIN_CONTROL =                  10;
	public static final int OSC_EQUALIZER_B3_FREQ_CONTROL =                  11;
	public static final int OSC_EQUALIZER_B3_Q_CONTROL =                     12;
	public static final int OSC_EQUALIZER_B4_GAIN_CONTROL =                  13;
	public static final int OSC_EQUALIZER_B4_FREQ_CONTROL =                  14;
	public static final int OSC_EQUALIZER_B4_SMOOTH_CONTROL =                15;
	// ----------------------------------------------------------------------
	public static final int OSC_GATE_ONOFF_CONTROL =                         0;
	public static final int OSC_GATE_ATTACK_CONTROL =                        1;
	public static final int OSC_GATE_RELEASE_CONTROL =                       3;
	public static final int OSC_GATE_THRESHOLD_CONTROL =                     4;
	public static final int OSC_GATE_RANGE_CONTROL =                         5;
	public static final int OSC_GATE_PRESETS =                               10;
	// ----------------------------------------------------------------------
	public static final int OSC_COMPRESSOR_ONOFF_CONTROL =                   0;
	public static final int OSC_COMPRESSOR_ATTACK_CONTROL =                  1;
	public static final int OSC_COMPRESSOR_RELEASE_CONTROL =                 3;
	public static final int OSC_COMPRESSOR_THRESHOLD_CONTROL =               4;
	public static final int OSC_COMPRESSOR_RATIO_CONTROL =                   5;
	public static final int OSC_COMPRESSOR_POSTGAIN_CONTROL =                6;
	public static final int OSC_COMPRESSOR_COMPRESSION_CONTROL =             7;
	public static final int OSC_COMPRESSOR_PRESETS =                         10;
	// ----------------------------------------------------------------------
	public static final int OSC_MASTER_PROCESSOR_CHANNEL =                   0;
	/**
	 * The master-processor on/off is control 2 on channel 0. Valve-warmer and xciter controls
	 * start again from 0, because they are addressed with their own type codes.
	 */
	public static final int OSC_MASTER_PROCESSOR_ONOFF_CONTROL =             2;
	public static final int OSC_MASTER_PROCESSOR_PRESETS =                   10;
	public static final int OSC_VALVEWARMER_ONOFF_CONTROL =                  0;
	public static final int OSC_VALVEWARMER_DRIVE_CONTROL =                  1;
	public static final int OSC_XCITER_ONOFF_CONTROL =                       0;
	public static final int OSC_XCITER_FOCUS_CONTROL =                       1;
	public static final int OSC_XCITER_PROCESS_CONTROL =                     2;
	// ----------------------------------------------------------------------
	public static final int OSC_GRAPHIC_EQUALIZER_PRESETS =                  0x14;	
	public static final int OSC_MAXIMIZER_ONOFF_CONTROL =                    0x00;
	public static final int OSC_MAXIMIZER_BOOST_CONTROL =                    0x01;	
	public static final int OSC_MAXIMIZER_OUTCEILING_CONTROL =               0x02;	
	public static final int OSC_METRONOME_BEAT_CONTROL =                     0x63;
	public static final int OSC_MULTIFX_PRESETS =                            200;	
	public static final int OSC_SNAPSHOTS_PRESETS =                          200;	
	public static final int OSC_SHOWS_PRESETS =                              100;	
	public static final int OSC_GRAPHIC_EQUALIZER_BANDS =                    31;	
	public static final int OSC_GRAPHIC_EQUALIZER_ONOFF_CONTROL =            0x00;	
	public static final int OSC_SEND_EFFECT_ONOFF_CONTROL =                  0x00;	
	public static final int OSC_SEND_EFFECT_PARAMETER_BASE_CONTROL =         0x01;	
	// ----------------------------------------------------------------------
	public static final String OSC_GLOBAL_STRING =                           "gb";
	public static final String OSC_DISPLAY_CURRENT =                         "dc";	
	public static final String OSC_GLOBAL_UTILITY =                          "ut";	
	public static final String OSC_MUTE =                                    "mt";
	public static final String OSC_SOLO =                                    "sl";
	public static final String OSC_FADERS =                                  "fd";
	public static final String OSC_PANS =                                    "bl";
	public static final String OSC_DCA_FADERS =                              "dg";
	public static final String OSC_DCA_MUTE =                                "mg";	
	public static final String OSC_DCA_CONFIG =                              "sg";
	public static final String OSC_REC_TRIM =                                "rt";
	public static final String OSC_PRE =                                     "pg";
	public static final String OSC_PRE_GAIN =                                "pg";
	public static final String OSC_PRE_TRIM =                                "pg";
	public static final String OSC_PRE_PHASE =                               "ph";
	public static final String OSC_PRE_HIZ =                                 "hz";
	public static final String OSC_PRE_ONOFF =                               "hp";
	public static final String OSC_HIZ =                                     "hz";
	public static final String OSC_TUBE_WARMER =                             "tw";
	public static final String OSC_VALVEWARMER =                             "tw";	
	public static final String OSC_XCITER =                                  "ex";
	public static final String OSC_PHASE =                                   "ph";
	public static final String OSC_PREPOST =                                 "pr";
	public static final String OSC_PRE_FREQ =                                "hp";
	public static final String OSC_EQUALIZER =                               "eq";
	public static final String OSC_GRAPHIC_EQUALIZER =                       "gq";
	public static final String OSC_HPF =                                     "hp";	
	public static final String OSC_GATE =                                    "ng";	
	public static final String OSC_COMPRESSOR =                              "cp";	
	public static final String OSC_MASTER_PROCESSOR =                        "tw";
	public static final String OSC_MAXIMIZER =                               "mx";
	public static final String OSC_VU_METERS =                               "vm";
	public static final String OSC_VU_METERS_OPTIMIZED =                     "vmeter";
	/**
	 * The effect, multi-FX and send-effect types all send fx. Which effect is meant follows from
	 * the page and channel of the message.
	 */
	public static final String OSC_EFFECT =                                  "fx";
	public static final String OSC_MULTIFX_EFFECT =                          "fx";
	public static final String OSC_SEND_EFFECT =                             "fx";
	public static final String OSC_PRESET_NAME =                             "np";
	public static final String OSC_CURRENT_PRESET =                          "pc";
	public static final String OSC_LOAD_PRESET =                             "lp";
	public static final String OSC_LOAD_SHOW =                               "lv";
	public static final String OSC_LOAD_SNAPSHOT =                           "ls";
	public static final String OSC_SAVE_PRESET =                             "sp";
	public static final String OSC_SAVE_SHOW =                               "sv";
	public static final String OSC_SAVE_SNAPSHOT =                           "ss";
	public static final String OSC_UPDATE =                                  "up";
	public static final String OSC_POLLING =                                 "pl";
	// ----------------------------------------------------------------------
	public static final String OSC_PRESET_FORMAT =                           "%1$03d - %2$s";
	public static final String OSC_PRESET_DEFAULT_NAME_FORMAT =              "empty";
	public static final int OSC_NO_PRESET_ID =                               666;
	public static final String OSC_NO_PRESET_STRING =                        "Preset";
	public static final String OSC_NO_PATCH_STRING =                         "Patch";
	// ----------------------------------------------------------------------
	public static final int OSC_PRESET_NAME_PAGE =                           0;	
	// ----------------------------------------------------------------------
	public static final int OSC_PRESET_NAME_EQUALIZER_CHANNEL =              1;
	/**
	 * Preset-name channels use the same numbers as the current, load and save preset values below.
	 * Each preset family is therefore identified by one number, for example 0x0F for the graphic
	 * EQ and 0x0B for snapshots.
	 */
	public static final int OSC_PRESET_NAME_GRAPHIC_EQUALIZER_CHANNEL =      0x0F;
	public static final int OSC_PRESET_NAME_COMPRESSOR_CHANNEL =             2;
	public static final int OSC_PRESET_NAME_GATE_CHANNEL =                   3;
	public static final int OSC_PRESET_NAME_MASTER_PROCESSOR_CHANNEL =       4;
	public static final int OSC_PRESET_NAME_MULTIFX3_CHANNEL =               0x0D;
	public static final int OSC_PRESET_NAME_MULTIFX5_CHANNEL =               0x0E;
	public static final int OSC_PRESET_NAME_SNAPSHOTS_CHANNEL =              0x0B;
	public static final int OSC_PRESET_NAME_SHOWS_CHANNEL =                  0x0C;	
	// ----------------------------------------------------------------------
	public static final int OSC_PRE_GAIN_CONTROL =              0x00;
	public static final int OSC_PRE_TRIM_CONTROL =              0x01;
	public static final int OSC_PRE_PHASE_CONTROL =             0x00;
	public static final int OSC_PRE_HIZ_CONTROL =               0x00;
	public static final int OSC_PRE_ONOFF_CONTROL =             0x01;
	public static final int OSC_PRE_FREQ_CONTROL =              0x00;
	// ----------------------------------------------------------------------
	public static final float OSC_LOAD_PRESET_EQUALIZER_VALUE =                         0x01;
	public static final float OSC_CURRENT_PRESET_EQUALIZER_VALUE =                      0x01;
	public static final float OSC_LOAD_PRESET_GRAPHIC_EQUALIZER_VALUE =                 0x0F;
	public static final float OSC_SAVE_PRESET_GRAPHIC_EQUALIZER_VALUE =                 0x0F;
	public static final float OSC_CURRENT_PRESET_GRAPHIC_EQUALIZER_VALUE =              0x0F;	
	public static final float OSC_LOAD_PRESET_COMPRESSOR_VALUE =                        0x02;
	public static final float OSC_CURRENT_PRESET_COMPRESSOR_VALUE =                     0x02;	
	public static final float OSC_LOAD_PRESET_GATE_VALUE =                              0x03;	
	public static final float OSC_CURRENT_PRESET_GATE_VALUE =                           0x03;	
	public static final float OSC_LOAD_PRESET_MASTER_PROCESSOR_VALUE =                  0x04;	
	public static final float OSC_CURRENT_PRESET_MASTER_PROCESSOR_VALUE =               0x04;	
	public static final float OSC_CURRENT_PRESET_SEND_EFFECT_REVERB_VALUE =             0x05;
	public static final float OSC_CURRENT_PRESET_SEND_EFFECT_DELAY1_VALUE =             0x06;
	public static final float OSC_CURRENT_PRESET_SEND_EFFECT_DELAY2_VALUE =             0x06;
	public static final float OSC_CURRENT_PRESET_SEND_EFFECT_CHORUS_FLANGER_VALUE =     0x07;
	public static final float OSC_CURRENT_PRESET_SEND_EFFECT_TREMOLO_VALUE =            0x09;
	public static final float OSC_CURRENT_PRESET_SEND_EFFECT_PITCH_SHIFTER_VALUE =      0x0A;	
	public static final float OSC_CURRENT_PRESET_SNAPSHOTS_VALUE =                      0x0B;
	public static final float OSC_CURRENT_PRESET_SHOWS_VALUE =                          0x0C;
	public static final float OSC_CURRENT_PRESET_MULTIFX3_VALUE =                       0x0D;
	public static final float OSC_CURRENT_PRESET_MULTIFX5_VALUE =                       0x0E;
	public static final float OSC_LOAD_PRESET_MULTIFX3_VALUE =                          0x0D;
	public static final float OSC_LOAD_PRESET_MULTIFX5_VALUE =                          0x0E;
	public static final float OSC_SAVE_PRESET_MULTIFX3_VALUE =                          0x0D;
	public static final float OSC_SAVE_PRESET_MULTIFX5_VALUE =                          0x0E;

	/**
	 * Multi-FX units 1 and 2 are three-effect units and units 3 and 4 are five-effect units. Any
	 * other number matches neither test, and the getters below then return 0.
	 */
	public static boolean isMultiFx3(final int preset) {
		return 
			preset == 1
			||
			preset == 2;
	}
	public static boolean isMultiFx5(final int preset) {
		return 
			preset == 3
			||
			preset == 4;
	}
	/**
	 * Maps a multi-FX unit to the value that names its current preset. Units 1 and 2 give 13
	 * (0x0D), units 3 and 4 give 14 (0x0E), and unit 5 or 0 gives 0.
	 */
	public static float getCurrentPresetMultiFxValue(final int channel) {
		if (isMultiFx3(channel)) {
			return OSC_CURRENT_PRESET_MULTIFX3_VALUE;
		}
		if (isMultiFx5(channel)) {
			return OSC_CURRENT_PRESET_MULTIFX5_VALUE;
		}
		return 0;
	}
	public static float getLoadPresetMultiFxValue(final int channel) {
		if (isMultiFx3(channel)) {
			return OSC_LOAD_PRESET_MULTIFX3_VALUE;
		}
		if (isMultiFx5(channel)) {
			return OSC_LOAD_PRESET_MULTIFX5_VALUE;
		}
		return 0;
	}
	/**
	 * Load and current values are the same for send effects, so this delegates. The parameter is a
	 * send-effect channel, 0 to 5.
	 */
	public static float getLoadPresetSendEffectValue(final int family) {
		return getCurrentPresetSendEffectValue(family);
	}
	/**
	 * Returns a preset-name channel as a float: 13 for the three-effect units, 14 for the
	 * five-effect units, 0 otherwise.
	 */
	public static float getPresetNameMultiFxValue(final int channel) {
		if (isMultiFx3(channel)) {
			return OSC_PRESET_NAME_MULTIFX3_CHANNEL;
		}
		if (isMultiFx5(channel)) {
			return OSC_PRESET_NAME_MULTIFX5_CHANNEL;
		}
		return 0;
	}
	/**
	 * The save value follows the same unit split as load and current (13 or 14), so a unit's
	 * presets are saved and loaded under one number.
	 */
	public static float getSavePresetMultiFxValue(final int channel) {
		if (isMultiFx3(channel)) {
			return OSC_SAVE_PRESET_MULTIFX3_VALUE;
		}
		if (isMultiFx5(channel)) {
			return OSC_SAVE_PRESET_MULTIFX5_VALUE;
		}
		return 0;
	}
	// ----------------------------------------------------------------------
	public static final int[] OSC_INPUT_ROUTING_CHANNELS = {
		10,
		17,
		18,
	};	public static final String[] OSC_INPUT_ROUTING_CHANNEL_NAMES = {
		"Ch10",
		"Ch17/TK3",
		"Ch18/TK4/Metronome",
	};	
	/**
	 * The channel tables, the name tables, OSC_PAR_CHANNEL_INPUT_ROUTING and the routing value
	 * arrays all hold three entries in the same order. An index found in one table is used
	 * directly in the others, so they must change together.
	 */
	public static final int OSC_INPUT_ROUTINGS = OSC_INPUT_ROUTING_CHANNELS.length;
	/**
	 * The M08 table uses mixer channels 10 to 12. After the offset of 4 these display as 06 to 08,
	 * which is what the matching names show.
	 */
	public static final int[] OSC_M08_INPUT_ROUTING_CHANNELS = {
		10,
		11,
		12,
	};	public static final String[] OSC_M08_INPUT_ROUTING_CHANNEL_NAMES = {
		"Ch06",
		"Ch07/TK3",
		"Ch08/TK4/Metronome",
	};	
	public static final int OSC_M08_INPUT_ROUTINGS = OSC_M08_INPUT_ROUTING_CHANNELS.length;	
	/**
	 * Control ids that carry the routing choice of each routable channel, position for position
	 * with the channel tables. isInputRoutingControl and getInputRoutingChannelFromControl search
	 * this array.
	 */
	public static final int[] OSC_PAR_CHANNEL_INPUT_ROUTING = {
		300,
		282,
		283,
	};
	/**
	 * Each row lists the sources one routable channel can take. The routing value read from the
	 * dispatcher is a position in its row: getChannelText reads value 1 as a player track and
	 * value 2 on the last row as the metronome.
	 */
	protected static final String[][] OSC_INPUT_ROUTING_VALUES = {
			{ "Analog Input 10", "Analog Input 9" },
			{ "Analog Input 17", "Player Track 3" },
			{ "Analog Input 18", "Player Track 4", "Metronome" }};
	protected static final String[][] OSC_M08_INPUT_ROUTING_VALUES = {
			{ "Analog Input 6", "Analog Input 5" },
			{ "Analog Input 7", "Player Track 3" },
			{ "Analog Input 8", "Player Track 4", "Metronome" } };
	// ----------------------------------------------------------------------
	public static final int OSC_PAR_CHANNEL_AUXOUTS_FIRST_NAME =             (100 + 21);
	public static final int OSC_PAR_CHANNEL_AUXOUTS_LAST_NAME =              (100 + 26);
	// ----------------------------------------------------------------------
	public static final int OSC_PAR_MIDI_CHANNEL_BASE =                 	 81;
	// ----------------------------------------------------------------------
	public static final int OSC_PAR_MIDI_ON_BASE =                     	     86;
	public static final int OSC_PAR_MIDI_PROGRAM_CHANGE_THRU =               188;
	// ----------------------------------------------------------------------
	public static final int OSC_PAR_PLAYER_NEXT =							152;
	public static final int OSC_PAR_PLAYER_PREV =							153;
	public static final int OSC_PAR_PLAYER_STOP =							154;
	public static final int OSC_PAR_PLAYREC_USB_EVENT =						149;
	public static final int OSC_PAR_PLAYER_SEEK =							155;
	public static final int OSC_PAR_PLAYER_PLAY_PAUSE =						151;
	public static final int OSC_PAR_PLAYER_START =							150;
	public static final int OSC_PAR_PLAYER_STATUS =							30;
	public static final int OSC_PAR_PLAYER_POSITION =						33;
	public static final int OSC_PAR_PLAYER_TIME =							32;
	public static final int OSC_PAR_PLAYER_DURATION =						31;
	public static final int OSC_PAR_PLAYER_FILE =							40;
	public static final int OSC_PAR_PLAYER_SELECTED_FILE =					36;
	public static final int OSC_PAR_PLAYER_PLAYING_FILE =					38;
	public static final int OSC_PAR_PLAYER_PLAYING_TITLE =					39;
	public static final int OSC_PAR_PLAYER_PLAYING_FOLDER =					211;
	public static final int OSC_PAR_PLAYER_FOLDER =							41;
	public static final int OSC_PAR_PLAYER_FILES_NUM =						35;
	public static final int OSC_PAR_PLAYER_FOLDERS_NUM =					37;
	public static final int OSC_PAR_PLAYER_SELECT_FOLDER =					157;
	public static final int OSC_PAR_PLAYER_CURRENT_FOLDER =					34;
	public static final int OSC_PAR_PLAYER_AUTOPLAY =						43;
	public static final int OSC_PAR_PLAYER_CURRENT_DEVICE =					44;
	public static final int OSC_PAR_RECORDER_START =						160;
	public static final int OSC_PAR_RECORDER_STOP =							161;
	public static final int OSC_PAR_RECORDER_FILE =							96;
	public static final int OSC_PAR_RECORDER_CURRENT_DEVICE =				51;
	public static final int OSC_PAR_RECORDER_RECORDING_FILE =				52;
	public static final int OSC_PAR_RECORDER_RECORDING =					59;
	public static final int OSC_PAR_RECORDER_REMAINING_BLOCKS =				91;
	public static final int OSC_PAR_RECORDER_RECORDING_BLOCKS =				95;
	public static final int OSC_PAR_RECORDER_BLOCK_SIZE =					94;
	public static final int OSC_PAR_RECORDER_FILES_NUM =					97;

	// ======================================================================
	public static final String OSC_PAR_LOADSAVE_TYPE_SHOW =					"000";
	public static final String OSC_PAR_LOADSAVE_TYPE_SNAPSHOT =				"001";
	public static final String OSC_PAR_LOADSAVE_TYPE_PATCH_A =				"002";
	public static final String OSC_PAR_LOADSAVE_TYPE_PATCH_B =				"003";
	public static final int OSC_PAR_RECODER_VOLUME_ID =						216;
	public static final int OSC_PAR_MPLAYER_VOLUME_ID =						163;
	public static final int OSC_PAR_LOADSAVE_EXPORT =						182;
	public static final int OSC_PAR_LOADSAVE_IMPORT =						183;
	public static final int OSC_PAR_LOADSAVE_EXPORT_ITEMS =					181;
	public static final int OSC_PAR_LOADSAVE_COPY =							184;
	public static final int OSC_PAR_LOADSAVE_SWAP =							185;
	public static final int OSC_PAR_LOADSAVE_EXPORTED_FILE =				180;
	public static final int OSC_PAR_MULTIFX_PATCH_RECALL_BASE =				241;	
	public static final int OSC_PAR_MULTIFX_BOOST_LEVEL_BASE =				246;
	public static final int OSC_PAR_MFX_ON_ALTERNATE_CHANNEL =				245;
	/**
	 * Export channels 10 to 13 follow the same order as the load/save types above: shows,
	 * snapshots, patches A, patches B.
	 */
	public static final int OSC_EXPORTED_SHOWS_CHANNEL =                    10;
	public static final int OSC_EXPORTED_SNAPSHOTS_CHANNEL =                11;
	public static final int OSC_EXPORTED_PATCHES_A_CHANNEL =                12;
	public static final int OSC_EXPORTED_PATCHES_B_CHANNEL =                13;
	// ----------------------------------------------------------------------
	public static final int OSC_PAR_APP_FOREGROUND =					    668;
	public static final int OSC_PAR_CHANNEL_LINK =					        78;
	public static final int OSC_PAR_PFL =					                79;
	public static final int OSC_PAR_SNAPSHOT_SAVES_MAIN_MIXBUS =			240;
	// ----------------------------------------------------------------------
	public static final int OSC_PAR_FOOTSWITCH_MODE =                       67;
	public static final int OSC_PAR_FOOTSWITCH_SWITCH1 =                    68;
	public static final int OSC_PAR_FOOTSWITCH_SWITCH2 =                    69;
	public static final int OSC_PAR_PHONES_MODE =                           70;
	public static final int OSC_PAR_DEFAULT_SHOW =                          208;
	public static final int OSC_PAR_TARGET_ID =                  			146;
	public static final int OSC_PAR_FW_VERSION =                  			100;
	public static final int OSC_PAR_WLAN_BRIDGE =                  		22;
	public static final int OSC_PAR_WLAN_COUNTRY =                  		20;
	public static final int OSC_PAR_WLAN_CHANNEL =                  		13;
	public static final int OSC_PAR_WLAN_SSID =                  			12;
	public static final int OSC_PAR_WLAN_FREQUENCY =                  		14;
	public static final int OSC_PAR_WLAN_SECURITY =                  		15;
	public static final int OSC_PAR_WLAN_PASSWORD =                  		16;
	public static final int OSC_PAR_WLAN_ANTENNA =                  		25;
	public static final int OSC_PAR_WLAN_SAVE =                  			29;
	public static final int OSC_PAR_WLAN_RESTRICTION =                  	314;
	// ----------------------------------------------------------------------
	public static final String OSC_PAR_WLAN_BRIDGE_NONE =                  			"NONE";
	public static final String OSC_PAR_WLAN_BRIDGE_LAN_NAT =                  		"LAN_NAT";
	public static final String OSC_PAR_WLAN_COUNTRY_NONE =                  		"NONE";
	public static final String OSC_PAR_WLAN_CHANNEL_1 =                  			"1";
	public static final String OSC_PAR_WLAN_FREQUENCY_G =                  			"g";
	public static final String OSC_PAR_WLAN_SECURITY_OPEN =                  		"0";
	public static final String OSC_PAR_WLAN_ANTENNA_INTERNAL =                  	"INTERNAL";
	// ----------------------------------------------------------------------
	public static final int OSC_PAR_SERIAL_NUMBER =                  	    	275;
	public static final int OSC_PAR_DATETIME =                  	    		272;
	// ----------------------------------------------------------------------
	public static final int OSC_PAR_VUMETER_OPTIMIZED =                  	    		172;
	// ----------------------------------------------------------------------
	public static final int OSC_PAR_CHANNELSAFE_IN_MODE =                 	  		310;
	public static final int OSC_PAR_CHANNELSAFE_OUT_MODE =                  		311;
	public static final int OSC_PAR_CHANNELSAFE_FX_MODE =                  			312;
	public static final int OSC_PAR_CHANNELSAFE_DCA_MODE =                  		313;
	// ----------------------------------------------------------------------
	public static final int OSC_PAR_METRONOME_BPM =                  				284;
	public static final int OSC_PAR_METRONOME_TIME_SIGNATURE_DENOMINATOR =          286;
	public static final int OSC_PAR_METRONOME_TIME_SIGNATURE_NUMERATOR =            285;
	public static final int OSC_PAR_METRONOME_BARS =                  				287;
	public static final int OSC_PAR_METRONOME_BEATS =                  				292;
	public static final int OSC_PAR_METRONOME_FIRST_BEAT =                  		291;
	public static final int OSC_PAR_METRONOME_START_STOP =                  		289;
	public static final int OSC_PAR_METRONOME_STATUS =                  			293;
	// ----------------------------------------------------------------------
	public static final int OSC_PAR_PHANTOM_ON_CH14 =                  				65;
	public static final int OSC_PAR_PHANTOM_ON_CH58 =                  				66;
	public static final int OSC_PAR_LAN_SAVE =                  					9;
	public static final int OSC_PAR_LAN_DHCP =                  					0;
	public static final int OSC_PAR_LAN_IP_ADDRESS =                  				1;
	public static final int OSC_PAR_LAN_NETMASK =                  					2;
	public static final int OSC_PAR_LAN_GATEWAY =                  					3;
	public static final int OSC_PAR_LAN_DNS =                  						4;
	// ----------------------------------------------------------------------
	public static final String OSC_PAR_SYSTEM_EMBEDDED_FIRMWARE_VERSION =           "02.10.0225";
	public static final String OSC_PAR_SYSTEM_EMBEDDED_FIRMWARE_ASSET =				 "rcf/RCF-M18-0225.mpk";
	public static final int OSC_PAR_SYSTEM_FAULT =					  		231;
	public static final int OSC_PAR_SYSTEM_MIXER_BUSY =					  	225;
    public static final int OSC_PAR_SYSTEM_REBOOT =      				  	666;
	public static final int OSC_PAR_SYSTEM_FIRMWARE_UPDATE =                 296;
	public static final int OSC_PAR_SYSTEM_STARTUP_MODE =                    209;
	public static final String OSC_PAR_SYSTEM_USERNAME = 					 "root";
	public static final String OSC_PAR_SYSTEM_PASSWORD = 					 "<PASSWORD>";
    public static final int OSC_PAR_SYSTEM_INIT_MIXER =             	  	 222;	
	// ----------------------------------------------------------------------	
	public static final int OSC_SYSTEM_BUSY_LEVEL_NONE =             		0;
	public static final int OSC_SYSTEM_BUSY_LEVEL_NORMAL =             		1;
	public static final int OSC_SYSTEM_BUSY_LEVEL_PLAYER =             		2;
	public static final int OSC_SYSTEM_BUSY_LEVEL_CRITICAL =             	3;
	// ----------------------------------------------------------------------
	public static final int OSC_PAR_CHANNEL_OUTPUT_ROUTING_BASE =			71;
	// ----------------------------------------------------------------------	
	public static final int OSC_FX1_RETURN_CHANNEL =             			21;
	public static final int OSC_FX2RTN =             						22;
	public static final int OSC_FX3RTN =             						23;
	// ----------------------------------------------------------------------	
	public static final int OSC_PAR_CHANNEL_INPUTS_FIRST_NAME =  			(100 + 1);
	public static final int OSC_PAR_CHANNEL_INPUTS_LAST_NAME =  			(100 + 20);
	// ======================================================================
	//@formatter:off
	public final static MultiFxAmpModelValue[] OSC_MULTIFX_AMP_AMPMODELS = {
		new MultiFxAmpModelValue( 0, "Darkface '65 (US)",			R.drawable.icondarkface65 ),
		new MultiFxAmpModelValue( 1, "JazzC (JP)",					R.drawable.iconjazzc ),
		new MultiFxAmpModelValue( 2, "Rock '64 (UK)",				R.drawable.iconrock64 ),
		new MultiFxAmpModelValue( 3, "Rock 800 Crunch (UK)",		R.drawable.iconrock800 ),
		new MultiFxAmpModelValue( 4, "Rock 900 Lead (UK)",			R.drawable.iconrock900 ),
		new MultiFxAmpModelValue( 5, "Top30 (UK)",					R.drawable.icontop30 ),
		new MultiFxAmpModelValue( 6, "Modern (US)",					R.drawable.iconmodern ),
		new MultiFxAmpModelValue( 7, "BassAmp (US)",				R.drawable.iconbassamp ),
		new MultiFxAmpModelValue( 8, "BassMate (DE)",				R.drawable.iconbassmate ),
		new MultiFxAmpModelValue( 9, "Markbass LittleMark (IT)",	R.drawable.iconmarkbass ),
		new MultiFxAmpModelValue(10, "MarkBass TTE500 (IT)",		R.drawable.iconmarkbasstte500 ),
		new MultiFxAmpModelValue(11, "Slo 88 Crunch (US)",			R.drawable.iconslo88crunch ),
		new MultiFxAmpModelValue(12, "Slo 88 Lead (US)",			R.drawable.iconslo88lead ),
		new MultiFxAmpModelValue(13, "Overange 120 (UK)",			R.drawable.iconoverange120 ),
		new MultiFxAmpModelValue(14, "Heavy 51 (US)",				R.drawable.iconheavy51 ),
	};
	/**
	 * In both this array and the 15 amp models above, each id equals the entry's array position. A
	 * lookup by position stays correct only while entries are kept in id order.
	 */
	public final static MultiFxCabinetModelValue[] OSC_MULTIFX_AMP_CABINETMODELS = {
		new MultiFxCabinetModelValue( 0 , "2x12 Darkface'65 (US)",	R.drawable.amp_footer3b    ,"2x12 Darkface"),
		new MultiFxCabinetModelValue( 1 , "2x12 Jazz (JP)",			R.drawable.amp_footer1b    ,"2x12 Jazz"),
		new MultiFxCabinetModelValue( 2 , "4x10 Clst (UK)",			R.drawable.amp_footer1b    ,"4x10 Clst"),
		new MultiFxCabinetModelValue( 3 , "4x12 Green (UK)",		R.drawable.amp_footer1b    ,"4x12 Green"),
		new MultiFxCabinetModelValue( 4 , "4x12 Vintage (UK)",		R.drawable.amp_footer1b    ,"4x12 Vintage"),
		new MultiFxCabinetModelValue( 5 , "2x12 OB Top30 (UK)",		R.drawable.amp_footer1b    ,"2x12 OB Top30"),
		new MultiFxCabinetModelValue( 6 , "4x12 Modern (US)",		R.drawable.amp_footer2b    ,"4x12 Modern"),
		new MultiFxCabinetModelValue( 7 , "6x10 Bass Cab",			R.drawable.amp_footer2b    ,"6x10 Bass Cab"),
		new MultiFxCabinetModelValue( 8 , "2x12 Bass Cab",			R.drawable.amp_footer1b    ,"2x12 Bass Cab"),
		new MultiFxCabinetModelValue( 9 , "MarkBass 151RJ",			R.drawable.amp_footer1b    ,"MarkBass 151RJ"),
		new MultiFxCabinetModelValue( 10 , "MarkBass 104HR",		R.drawable.amp_footer1b    ,"MarkBass 104HR")
	};
	/**
	 * Mic models and mic positions are each numbered 0 to 2 in array order.
	 */
	public final static MultiFxValue[] OSC_MULTIFX_AMP_MICMODELS = {
		new MultiFxValue( 0 , "RadioElectro 16"	),
		new MultiFxValue( 1 , "American 57"		),
		new MultiFxValue( 2 , "GermanFet87"	)
	};
	public final static MultiFxValue[] OSC_MULTIFX_AMP_MICPOSITIONS = {
		new MultiFxValue( 0 , "Near, on axis"	),
		new MultiFxValue( 1 , "Near, off axis"	),
		new MultiFxValue( 2 , "Far"	)
	};
	//@formatter:on
	public final static int OSC_MULTIFX_AMP_MODEL_A_DRIVE_INDEX = 0x01;
	public final static int OSC_MULTIFX_AMP_MODEL_A_BASS_INDEX = 0x02;
	public final static int OSC_MULTIFX_AMP_MODEL_A_MID_INDEX = 0x03;
	public final static int OSC_MULTIFX_AMP_MODEL_A_TREBLE_INDEX = 0x04;
	public final static int OSC_MULTIFX_AMP_MODEL_A_PRESENCE_INDEX = 0x05;
	public final static int OSC_MULTIFX_AMP_MODEL_A_VOLUME_INDEX = 0x06;
	public final static int OSC_MULTIFX_AMP_AMPMODEL_INDEX = 0x0D;
	public final static int OSC_MULTIFX_AMP_CABINETMODEL_INDEX = 0x0E;
	public final static int OSC_MULTIFX_AMP_MICMODEL_INDEX = 0x09;
	public final static int OSC_MULTIFX_AMP_MICPOSITION_INDEX = 0x0A;
	public final static int OSC_MULTIFX_AMP_MODEL_B_DRIVE_INDEX = 0x01;
	public final static int OSC_MULTIFX_AMP_MODEL_B_BASS_INDEX = 0x02;
	public final static int OSC_MULTIFX_AMP_MODEL_B_MIDLOW_INDEX = 0x03;
	public final static int OSC_MULTIFX_AMP_MODEL_B_MIDHIGH_INDEX = 0x04;
	public final static int OSC_MULTIFX_AMP_MODEL_B_HIGH_INDEX = 0x05;
	public final static int OSC_MULTIFX_AMP_MODEL_B_MASTER_INDEX = 0x06;
	public final static int OSC_MULTIFX_AMP_MODEL_B_VLE_INDEX = 0x07;
	public final static int OSC_MULTIFX_AMP_MODEL_B_VPF_INDEX = 0x08;
	public final static int OSC_MULTIFX_AMP_ACOUSTIC_SIM_TREBLE_INDEX = 0x11;
	public final static int OSC_MULTIFX_AMP_ACOUSTIC_SIM_BODY_INDEX = 0x10;
	public final static int OSC_MULTIFX_AMP_ACOUSTIC_SIM_VOLUME_INDEX = 0x12;
	/**
	 * Index 0x0F selects the amp type: 0 is the amp simulator and 1 the acoustic simulator. The
	 * acoustic knobs sit at 0x10 to 0x12, outside the amp-model range.
	 */
	public final static int OSC_MULTIFX_AMP_TYPE_INDEX = 0x0F;
	public final static int OSC_MULTIFX_AMP_TYPE_AMP_SIMULATOR_VALUE = 0x00;
	public final static String OSC_MULTIFX_AMP_TYPE_AMP_SIMULATOR_TEXT = "Amp Simulator";
	public final static String OSC_MULTIFX_AMP_TYPE_AMP_SIMULATOR_TYPE_TEXT = "AMP+CAB Models";
	public final static int OSC_MULTIFX_AMP_TYPE_ACOUSTIC_SIM_VALUE = 0x01;
	public final static String OSC_MULTIFX_AMP_TYPE_ACOUSTIC_SIM_TEXT = "Acoustic Simulator";
	// ----------------------------------------------------------------------
	public final static int OSC_MULTIFX_EFFECT_ONOFF_CONTROL = 0x00;
	public final static int OSC_MULTIFX_EFFECT_PARAMETER_BASE_CONTROL = 0x01;
	public final static int OSC_MULTIFX_EFFECT_BOOST_CONTROL = 0x00;
	public final static int OSC_MULTIFX_BOOST_CONTROL = 0x00;
	public final static int OSC_MULTIFX_ORDER_SELECT_CHANNEL = 0x00;
	public final static int OSC_MULTIFX_ORDER_SELECT_CONTROL = 0x00;
	public final static int OSC_MULTIFX_EFFECT_DELAY_FAMILY_ID = 1;
	public final static int OSC_MULTIFX_EFFECT_MODULATION_FAMILY_ID = 2;
	public final static int OSC_MULTIFX_EFFECT_FX_FAMILY_ID = 3;
	public final static int OSC_MULTIFX_EFFECT_OVERDRIVE_FAMILY_ID = 4;
	public final static int OSC_MULTIFX_EFFECT_AMP_FAMILY_ID = 5;
	/**
	 * Family ids 1 to 5 equal both the *_FAMILY_ID constants and the multi-FX effect channel
	 * numbers. The short names repeat the labels given to these Family objects.
	 */
	public static Family OSC_MULTIFX_EFFECT_DELAY_FAMILY = new Family( 1 , "DEL" );
	public static Family OSC_MULTIFX_EFFECT_MODULATION_FAMILY = new Family( 2 , "MOD" );
	public static Family OSC_MULTIFX_EFFECT_FX_FAMILY = new Family( 3 , "FX" );
	public static Family OSC_MULTIFX_EFFECT_OVERDRIVE_FAMILY = new Family( 4 , "OD" );
	public static Family OSC_MULTIFX_EFFECT_AMP_FAMILY = new Family( 5 , "AMP"  ); 
	public final static String OSC_MULTIFX_EFFECT_DELAY_SHORT_NAME = "DEL";
	public final static String OSC_MULTIFX_EFFECT_MODULATION_SHORT_NAME = "MOD";
	public final static String OSC_MULTIFX_EFFECT_FX_SHORT_NAME = "FX";
	public final static String OSC_MULTIFX_EFFECT_OVERDRIVE_SHORT_NAME = "OD";
	public final static String OSC_MULTIFX_EFFECT_AMP_SHORT_NAME = "AMP";
	/**
	 * Three-effect units get the first three families. Five-effect units add overdrive and amp,
	 * matching the unit split in isMultiFx3 and isMultiFx5.
	 */
	public static Family[] OSC_MULTIFX_FX3_FAMILIES = new Family[] { OSC_MULTIFX_EFFECT_DELAY_FAMILY, OSC_MULTIFX_EFFECT_MODULATION_FAMILY, OSC_MULTIFX_EFFECT_FX_FAMILY };
	public static Family[] OSC_MULTIFX_FX5_FAMILIES = new Family[] { OSC_MULTIFX_EFFECT_DELAY_FAMILY, OSC_MULTIFX_EFFECT_MODULATION_FAMILY, OSC_MULTIFX_EFFECT_FX_FAMILY, OSC_MULTIFX_EFFECT_OVERDRIVE_FAMILY, OSC_MULTIFX_EFFECT_AMP_FAMILY };
	/**
	 * Delay, modulation, FX and overdrive all keep their type selector at index 7. The parameter
	 * indexes that follow apply only to the type that selector holds.
	 */
	public final static int OSC_MULTIFX_DELAY_TYPE_INDEX = 0x07;
	public final static int OSC_MULTIFX_DELAY_TYPE_MONO_VALUE = 0x00;
	public final static String OSC_MULTIFX_DELAY_TYPE_MONO_TEXT = "Mono Delay";
	public final static int OSC_MULTIFX_DELAY_TYPE_VINTAGE_VALUE = 0x01;
	public final static String OSC_MULTIFX_DELAY_TYPE_VINTAGE_TEXT = "Vintage Delay";
	public final static int OSC_MULTIFX_DELAY_TYPE_ER_VALUE = 0x02;
	public final static String OSC_MULTIFX_DELAY_TYPE_ER_TEXT = "ER Delay";
	public final static int OSC_MULTIFX_DELAY_MONO_TIME_INDEX = 0x01;
	public final static int OSC_MULTIFX_DELAY_MONO_FEEDBACK_INDEX = 0x02;
	public final static int OSC_MULTIFX_DELAY_MONO_LOCUT_INDEX = 0x03;
	public final static int OSC_MULTIFX_DELAY_MONO_HICUT_INDEX = 0x04;
	public final static int OSC_MULTIFX_DELAY_MONO_LEVEL_INDEX = 0x06;
	public final static int OSC_MULTIFX_DELAY_VINTAGE_TIME_INDEX = 0x01;
	public final static int OSC_MULTIFX_DELAY_VINTAGE_FEEDBACK_INDEX = 0x02;
	public final static int OSC_MULTIFX_DELAY_VINTAGE_FILTER_INDEX = 0x04;
	public final static int OSC_MULTIFX_DELAY_VINTAGE_LEVEL_INDEX = 0x06;
	public final static int OSC_MULTIFX_DELAY_ER_TIME_INDEX = 0x01;
	public final static int OSC_MULTIFX_DELAY_ER_FEEDBACK_INDEX = 0x02;
	public final static int OSC_MULTIFX_DELAY_ER_LOCUT_INDEX = 0x03;
	public final static int OSC_MULTIFX_DELAY_ER_HICUT_INDEX = 0x04;
	public final static int OSC_MULTIFX_DELAY_ER_LEVEL_INDEX = 0x06;
	public final static int OSC_MULTIFX_MODULATION_TYPE_INDEX = 0x07;
	public final static int OSC_MULTIFX_MODULATION_TYPE_CHORUS_VALUE = 0x00;
	public final static String OSC_MULTIFX_MODULATION_TYPE_CHORUS_TEXT = "Chorus";
	public final static int OSC_MULTIFX_MODULATION_TYPE_FLANGER_VALUE = 0x01;
	public final static String OSC_MULTIFX_MODULATION_TYPE_FLANGER_TEXT = "Flanger";
	public final static int OSC_MULTIFX_MODULATION_TYPE_TREMOLO_VALUE = 0x02;
	public final static String OSC_MULTIFX_MODULATION_TYPE_TREMOLO_TEXT = "Tremolo";
	public final static int OSC_MULTIFX_MODULATION_CHORUS_RATE_INDEX = 0x01;
	public final static int OSC_MULTIFX_MODULATION_CHORUS_WIDTH_INDEX = 0x03;
	public final static int OSC_MULTIFX_MODULATION_CHORUS_DEPTH_INDEX = 0x04;
	public final static int OSC_MULTIFX_MODULATION_CHORUS_DRYWET_INDEX = 0x08;
	public final static int OSC_MULTIFX_MODULATION_FLANGER_RATE_INDEX = 0x01;
	public final static int OSC_MULTIFX_MODULATION_FLANGER_WIDTH_INDEX = 0x03;
	public final static int OSC_MULTIFX_MODULATION_FLANGER_DEPTH_INDEX = 0x04;
	public final static int OSC_MULTIFX_MODULATION_FLANGER_DRYWET_INDEX = 0x08;
	public final static int OSC_MULTIFX_MODULATION_TREMOLO_RATE_INDEX = 0x01;
	public final static int OSC_MULTIFX_MODULATION_TREMOLO_DEPTH_INDEX = 0x04;
	public final static int OSC_MULTIFX_MODULATION_TREMOLO_DRYWET_INDEX = 0x08;
	public final static int OSC_MULTIFX_FX_TYPE_INDEX = 0x07;
	public final static int OSC_MULTIFX_FX_TYPE_PITCH_SHIFTER_VALUE = 0x00;
	public final static String OSC_MULTIFX_FX_TYPE_PITCH_SHIFTER_TEXT = "Pitch Shifter";
	/**
	 * FX type values do not follow declaration order: auto wah is 1 and ring modulator is 2.
	 */
	public final static int OSC_MULTIFX_FX_TYPE_RING_MODULATOR_VALUE = 0x02;
	public final static String OSC_MULTIFX_FX_TYPE_RING_MODULATOR_TEXT = "Ring Modulator";
	public final static int OSC_MULTIFX_FX_TYPE_AUTO_WAH_VALUE = 0x01;
	public final static String OSC_MULTIFX_FX_TYPE_AUTO_WAH_TEXT = "Auto Wah";
	public final static int OSC_MULTIFX_FX_TYPE_OCTAVER_VALUE = 0x03;
	public final static String OSC_MULTIFX_FX_TYPE_OCTAVER_TEXT = "Octaver";
	public final static int OSC_MULTIFX_FX_PITCH_SHIFTER_PITCH_INDEX = 0x01;
	public final static int OSC_MULTIFX_FX_PITCH_SHIFTER_CENT_INDEX = 0x03;
	public final static int OSC_MULTIFX_FX_PITCH_SHIFTER_DRYWET_INDEX = 0x06;
	public final static int OSC_MULTIFX_FX_RING_MODULATOR_WAWEFORM_INDEX = 0x01;
	public final static int OSC_MULTIFX_FX_RING_MODULATOR_LFO_RATE_INDEX = 0x02;
	public final static int OSC_MULTIFX_FX_RING_MODULATOR_LFO_AMOUNT_INDEX = 0x03;
	public final static int OSC_MULTIFX_FX_RING_MODULATOR_OSC_FREQUENCY_INDEX = 0x04;
	public final static int OSC_MULTIFX_FX_RING_MODULATOR_DRIVE_INDEX = 0x05;
	public final static int OSC_MULTIFX_FX_RING_MODULATOR_MIX_INDEX = 0x06;
	public final static int OSC_MULTIFX_FX_AUTO_WAH_FILTER_INDEX = 0x01;
	public final static int OSC_MULTIFX_FX_AUTO_WAH_LFO_SPEED_INDEX = 0x02;
	public final static int OSC_MULTIFX_FX_AUTO_WAH_LFO_DEPTH_INDEX = 0x03;
	public final static int OSC_MULTIFX_FX_AUTO_WAH_ENV_SENSITIVITY_INDEX = 0x04;
	public final static int OSC_MULTIFX_FX_AUTO_WAH_ENV_RELEASE_INDEX = 0x05;
	public final static int OSC_MULTIFX_FX_AUTO_WAH_MODE_INDEX = 0x06;
	public final static int OSC_MULTIFX_FX_OCTAVER_DRY_INDEX = 0x01;
	public final static int OSC_MULTIFX_FX_OCTAVER_OCT1_INDEX = 0x02;
	public final static int OSC_MULTIFX_FX_OCTAVER_OCT2_INDEX = 0x03;
	public final static int OSC_MULTIFX_FX_OCTAVER_TONE_INDEX = 0x04;
	public final static int OSC_MULTIFX_OVERDRIVE_TYPE_INDEX = 0x07;
	public final static int OSC_MULTIFX_OVERDRIVE_TYPE_OVERDRIVE_VALUE = 0x00;
	public final static String OSC_MULTIFX_OVERDRIVE_TYPE_OVERDRIVE_TEXT = "TubeNine";
	public final static String OSC_MULTIFX_OVERDRIVE_TYPE_OVERDRIVE_TYPE_TEXT = "Overdrive";
	public final static int OSC_MULTIFX_OVERDRIVE_TYPE_DISTORTION_VALUE = 0x01;
	public final static String OSC_MULTIFX_OVERDRIVE_TYPE_DISTORTION_TEXT = "Distort+";
	public final static String OSC_MULTIFX_OVERDRIVE_TYPE_DISTORTION_TYPE_TEXT = "Distortion";
	public final static int OSC_MULTIFX_OVERDRIVE_OVERDRIVE_DRIVE_INDEX = 0x01;
	public final static int OSC_MULTIFX_OVERDRIVE_OVERDRIVE_TONE_INDEX = 0x02;
	public final static int OSC_MULTIFX_OVERDRIVE_OVERDRIVE_LEVEL_INDEX = 0x03;
	public final static int OSC_MULTIFX_OVERDRIVE_DISTORTION_DRIVE_INDEX = 0x01;
	public final static int OSC_MULTIFX_OVERDRIVE_DISTORTION_TONE_INDEX = 0x02;
	public final static int OSC_MULTIFX_OVERDRIVE_DISTORTION_LEVEL_INDEX = 0x03;
	// ----------------------------------------------------------------------
	public final static SendEffectType[] OSC_SEND_EFFECT_TYPES = {
			new SendEffectType( 1 , "Delay" , OSC_SEND_EFFECT_DELAY2_CHANNEL ),
			new SendEffectType( 2 , "Chorus-Flanger" , OSC_SEND_EFFECT_CHORUS_FLANGER_CHANNEL ),
			new SendEffectType( 3 , "Tremolo" , OSC_SEND_EFFECT_TREMOLO_CHANNEL ),
			new SendEffectType( 4 , "Pitch Shifter" , OSC_SEND_EFFECT_PITCH_SHIFTER_CHANNEL ),
	};
	/**
	 * Returns the first entry of OSC_SEND_EFFECT_TYPES, which is Delay on the delay-2 channel (2).
	 * Reordering the array changes the default.
	 */
	public static final SendEffectType getDefaultSendEffectType() {
		return OSC_SEND_EFFECT_TYPES[0]; 
	}
	// ----------------------------------------------------------------------
	public final static int OSC_SEND_EFFECT_TYPE_DELAY = 1;
	public final static int OSC_SEND_EFFECT_TYPE_CHORUS_FLANGER = 2;
	public final static int OSC_SEND_EFFECT_TYPE_TREMOLO = 3;
	public final static int OSC_SEND_EFFECT_TYPE_PITCH_SHIFTER = 4;
	// ----------------------------------------------------------------------
	public final static int OSC_SEND_EFFECT_REVERB_PREDELAY_INDEX = 0x01;
	public final static int OSC_SEND_EFFECT_REVERB_ER_INDEX = 0x02;
	public final static int OSC_SEND_EFFECT_REVERB_DECAY_INDEX = 0x03;
	public final static int OSC_SEND_EFFECT_REVERB_SPACENESS_INDEX = 0x04;
	public final static int OSC_SEND_EFFECT_REVERB_SMOOTHNESS_INDEX = 0x04;
	public final static int OSC_SEND_EFFECT_REVERB_COLOUR_INDEX = 0x05;
	public final static int OSC_SEND_EFFECT_REVERB_DAMPING_INDEX = 0x05;
	public final static int OSC_SEND_EFFECT_REVERB_RICHNESS_INDEX = 0x02;
	public final static int OSC_SEND_EFFECT_REVERB_MODE_INDEX = 0x07;
	public final static int OSC_SEND_EFFECT_DELAY_TIME_INDEX = 0x01;
	public final static int OSC_SEND_EFFECT_DELAY_FEEDBACK_INDEX = 0x02;
	public final static int OSC_SEND_EFFECT_DELAY_LOCUT_INDEX = 0x03;
	public final static int OSC_SEND_EFFECT_DELAY_HICUT_INDEX = 0x04;
	public final static int OSC_SEND_EFFECT_DELAY_MODE_INDEX = 0x07;
	public final static int OSC_SEND_EFFECT_DELAY_TIME2_INDEX = 0x01;
	public final static int OSC_SEND_EFFECT_DELAY_FACTOR_INDEX = 0x03;
	public final static int OSC_SEND_EFFECT_DELAY_FEEDBACK2_INDEX = 0x04;
	public final static int OSC_SEND_EFFECT_DELAY_LOCUT2_INDEX = 0x04;
	public final static int OSC_SEND_EFFECT_DELAY_FILTER_INDEX = 0x04;
	public final static int OSC_SEND_EFFECT_DELAY_TIME3_INDEX = 0x01;
	public final static int OSC_SEND_EFFECT_DELAY_OFFSET_INDEX = 0x03;
	public final static int OSC_SEND_EFFECT_DELAY_WIDTH_INDEX = 0x05;
	public final static int OSC_SEND_EFFECT_CHORUS_FLANGER_RATE_INDEX = 0x01;
	public final static int OSC_SEND_EFFECT_CHORUS_FLANGER_WIDTH_INDEX = 0x03;
	public final static int OSC_SEND_EFFECT_CHORUS_FLANGER_DEPTH_INDEX = 0x04;
	public final static int OSC_SEND_EFFECT_CHORUS_FLANGER_FEEDBACK_INDEX = 0x05;
	public final static int OSC_SEND_EFFECT_CHORUS_FLANGER_BLEND_INDEX = 0x06;
	public final static int OSC_SEND_EFFECT_TREMOLO_RATE_INDEX = 0x01;
	public final static int OSC_SEND_EFFECT_TREMOLO_DEPTH_INDEX = 0x04;
	public final static int OSC_SEND_EFFECT_PITCH_SHIFTER_PITCH1_INDEX = 0x01;
	public final static int OSC_SEND_EFFECT_PITCH_SHIFTER_PITCH2_INDEX = 0x02;
	public final static int OSC_SEND_EFFECT_PITCH_SHIFTER_CENT1_INDEX = 0x03;
	public final static int OSC_SEND_EFFECT_PITCH_SHIFTER_CENT2_INDEX = 0x04;
	public final static int OSC_SEND_EFFECT_PITCH_SHIFTER_MIX_INDEX = 0x05;
	// ----------------------------------------------------------------------
	public static int getAuxOutChannel(final int channel) {
		// Converts an aux page to its 1-based aux output: page 5 gives 1 and page 10 gives 6.
		return channel - (OSC_AUX_BASE_PAGE - 1);
	}
	public static boolean isChannel(final int channel) {
		// True for channels 1 to 18 only; tracks, FX returns and DCAs fall outside.
		return channel >= 1 && channel <= OSC_CHS;
	}
	public static boolean isDCAChannel(final int channel) {
		// There is no upper bound: any number above 23 counts as a DCA, including OSC_ALL_CHANNELS
		// (99).
		return channel > OSC_DCA_OFFSET;
	}
	public static boolean isAuxPage(final int page) {
		return page >= OSC_AUX_BASE_PAGE && page <= OSC_AUX_LAST_PAGE;
	}
	// ----------------------------------------------------------------------
	// Channel meters on FX, aux and phones pages are read from the inputs page
	public static int getMetersPage(final int page, final int channel) {
		// On FX pages (2-4), aux pages (5-10) and the phones page (13), every channel above 0
		// takes its meters from page 1. For example, page 6 channel 3 returns 1, while page 6
		// channel 0 and all channels of other pages keep their own page.
		boolean mustBeAlwaysOptimized = (
					isFxPage(page)
					|| 
					isAuxPage(page)
					|| 
					isPhonesPage(page)
				);
		if (mustBeAlwaysOptimized) {
				if (channel > 0) {
					return OSC_INPUTS_PAGE;
				}
		}
		return page;
	}
	public static boolean isAuxPrePostPage(final int page) {
		// Only aux pages 9 and 10 (AUX5 and AUX6) pass; pages 5 to 8 are aux pages without this
		// flag.
		return
				isAuxPage(page)
				&&
				page >= OSC_AUX5_PAGE;
	}
	public static boolean isFxPage(final int page) {
		return page >= OSC_FX_BASE_PAGE && page <= OSC_FX_LAST_PAGE;
	}
	public static boolean isInputsPage(final int page) {
		return page == OSC_INPUTS_PAGE;
	}
	public static boolean isInputChannel(final int channel) {
		// Covers channels and player tracks, 1 to 20; FX returns and DCAs are excluded.
		return channel > 0 && channel <= OSC_INPUTS;
	}
	public static boolean isFxRtnChannel(final int channel) {
		// True for 21 to 23, the three FX returns after the 20 inputs.
		return
			channel > OSC_INPUTS
			&&
			channel <= OSC_INPUTS + OSC_FXRTNS;
	}
	public static boolean isInputsPageValidChannel(final int channel) {
		// Channels 1 to 18 defer to the target check (5 to 12 on M08), and FX returns reject only
		// return 22 on M08. Everything else, including 0, tracks 19 and 20, and DCAs, is valid on
		// the inputs page.
		if (isChannel(channel)) {
			return isChannelValid(channel);
		} else if (isFxRtnChannel(channel)) {
			return isFxRtnChannelValid(channel);
		}
		return true;
	}
	public static boolean isAuxPageValidChannel(final int channel) {
		// Same rules as the inputs page, except DCAs (above 23) are not valid here; channel 0 and
		// tracks stay valid.
		if (isChannel(channel)) {
			return isChannelValid(channel);
		} else if (isFxRtnChannel(channel)) {
			return isFxRtnChannelValid(channel);
		} else if (isDCAChannel(channel)) {
			return false;
		}
		return true;
	}
	public static boolean isFxPageValidChannel(final int channel) {
		// Channels 1 to 18 follow the target check. Of the rest, only 19 and 20 pass, so channel
		// 0, FX returns and DCAs are not valid on FX pages.
		if (isChannel(channel)) {
			return isChannelValid(channel);
		} else {
			return isInputChannel(channel);
		}
	}
	public static boolean isValid(final int page, final int channel) {
		// Only the inputs, aux and FX pages have per-channel rules. Every other page, main out and
		// phones included, reports false for any channel.
		if (isInputsPage(page)) {
			return isInputsPageValidChannel(channel);
		} else if (isAuxPage(page)) {
			return isAuxPageValidChannel(channel);
		} else if (isFxPage(page)) {
			return isFxPageValidChannel(channel);
		}
		return false;
	}
	public static boolean isOutputChannelValid(final int page, final int channel) {
		// The phones page accepts any channel. Elsewhere every channel passes on non-M08 targets,
		// while M08 passes only 5 and 6.
		if (isPhonesPage(page)) {
			return true;
		}
		// M08 only exposes outputs 5 and 6
		return OscMessageDispatcher.getInstance().getTarget() != Target.M08
				|| channel == 5
				|| channel == 6;
	}
	public static boolean isOutChannel(final int channel) {
		// The main output is addressed as channel 0.
		return
				channel == 0;
	}
	public static boolean isMainOutPage(final int page) {
		return
				page == OSC_MAINOUT_PAGE;
	}
	public static boolean isPhonesPage(final int page) {
		return
				page == OSC_PHONES_PAGE;
	}
	public static boolean isTrackChannel(final int channel) {
		// True only for 19 and 20, the player tracks after the 18 channels.
		return
				channel > OSC_CHS
				&&
				channel <= OSC_INPUTS;
	}
	public static boolean hasPhantom(final int channel) {
		// True for every value up to 8, including 0; hasGain below uses the same bound.
		return
				(
						channel <= 8
				);
	}
	public static boolean hasGain(final int channel) {
		return
				(
						channel <= 8
				);
	}
	public static boolean hasHiZ(final int channel) {
		// Hi-Z is limited to channels 9 and 10.
		return
				(
						9 <= channel
						&&
						channel <= 10
				);
	}
	public static boolean isRight(final int channel) {
		// Any channel from 11 upward counts as right, with no upper bound.
		return
				(
						channel >= 11
				);
	}
	public static int[] getInputRoutingChannels() {
		// Selects the routing table by target: channels 10, 11 and 12 on M08, and 10, 17 and 18
		// otherwise.
		return OscMessageDispatcher.getInstance().getTarget() == Target.M08
						? OSC_M08_INPUT_ROUTING_CHANNELS
						: OSC_INPUT_ROUTING_CHANNELS;
	}
	public static int getInputRoutingIndexFromChannel(final int channel) {
		// Linear search of the target's routing table. On non-M08 targets 17 gives 1; on M08 11
		// gives 1; a channel not in the table gives -1.
		final int[] inputRoutingChannels = getInputRoutingChannels();
		for (int index = 0; index < inputRoutingChannels.length; index++) {
			if (inputRoutingChannels[index] == channel) {
				return index;
			}
		}
		return -1;
	}
	public static int getRoutingBaseChannel(final int channel) {
		// The search starts at index 1, so only the second and third routable channels match, and
		// either one returns the second entry (17, or 11 on M08). The first routable channel and
		// any other channel give -1.
		final int[] inputRoutingChannels = getInputRoutingChannels();
		for (int index = 1; index < inputRoutingChannels.length; index++) {
			if (inputRoutingChannels[index] == channel) {
				return inputRoutingChannels[1];
			}
		}
		return -1;
	}
	public static boolean isInputRoutingControl(final int channel) {
		// Checks the control ids 300, 282 and 283, which do not depend on the target.
		for (int index = 0; index < OSC_INPUT_ROUTINGS; index++) {
			if (OSC_PAR_CHANNEL_INPUT_ROUTING[index] == channel) {
				return true;
			}
		}
		return false;
	}
	public static int getInputRoutingChannelFromControl(final int channel) {
		// The control id picks a position and the target picks the channel: control 282 gives 17
		// on non-M08 targets and 11 on M08; an unknown control gives -1.
		final int[] inputRoutingChannels = getInputRoutingChannels();
		for (int index = 0; index < OSC_INPUT_ROUTINGS; index++) {
			if (OSC_PAR_CHANNEL_INPUT_ROUTING[index] == channel) {
				return inputRoutingChannels[index];
			}
		}
		return -1;
	}
	public static String[] getInputRoutingValues(final int channel) {
		// The index comes from the current target's channel table, but the rows are read from the
		// non-M08 value table. On non-M08, channel 18 gives its three sources and channel 5 gives
		// null.
		final int index = getInputRoutingIndexFromChannel(channel);
		if (index == -1) {
			return null;
		}
		return OSC_INPUT_ROUTING_VALUES[index];
	}
	public static String[] getM08InputRoutingValues(final int channel) {
		// Same lookup against the M08 rows. The index still follows the current target's channel
		// table, so M08 channel 12 gives the metronome row.
		final int index = getInputRoutingIndexFromChannel(channel);
		if (index == -1) {
			return null;
		}
		return OSC_M08_INPUT_ROUTING_VALUES[index];
	}
	public static boolean isM08ChannelValid(final int channel) {
		// Inclusive range 5 to 12, the eight channels an M08 exposes.
		return channel >= OSC_M08_CHS_FIRST && channel <= OSC_M08_CHS_LAST;
	}
	public static boolean isChannelValid(final int channel) {
		// Every channel number passes on targets other than M08; this method does not check ranges
		// there.
		if (OscMessageDispatcher.getInstance().getTarget() == Target.M08) {
			return isM08ChannelValid(channel);
		}
		return true;
	}
	public static boolean isFxRtnChannelValid(final int channel) {
		// On M08 only FX return 22 is rejected; every other channel, and every channel on other
		// targets, passes.
		return OscMessageDispatcher.getInstance().getTarget() != Target.M08
				|| channel != OSC_FX2RTN;						
	}
	/**
	 * M08 channels 5..12 are shown as 01..08.
	 */
	public static int getChannelOffset(final int channel) {
		// The channel argument does not affect the result; only the target decides between 4 and
		// 0.
		if (OscMessageDispatcher.getInstance().getTarget() == Target.M08) {
			return OSC_M08_CHS_OFFSET;
		}
		return 0;
	}
	// ----------------------------------------------------------------------
	private static String getM08ChannelText(final int channel) {
		// Displays an M08 channel with the offset of 4 removed. Channel 5 gives "01". Channel 11
		// looks up routing index 1, and if that routing value is 1 it becomes "TK3". Channel 12
		// becomes "TK4" for value 1 and "MT" for value 2.
		final int index = getInputRoutingIndexFromChannel(channel);
		final int m08Channel = channel - OSC_M08_CHS_OFFSET;
		if (index == -1) {
			return String.format(Locale.ROOT, "%02d", m08Channel);
		}
		// The label changes only for the displayed channels 7 and 8. For channel 6 any routing
		// value still shows "06".
		int value = OscMessageDispatcher.getInstance().getInputRouting(index);
		if (m08Channel == 7 && value == 1) {
			return "TK3";
		} else if (m08Channel == 8 && value == 1) {
			return "TK4";
		} else if (m08Channel == 8 && value == 2) {
			// Metronome
			return "MT";
		}
		return String.format(Locale.ROOT, "%02d", m08Channel);
	}
	// ----------------------------------------------------------------------
	private static String getChannelText(final int channel) {
		// Non-M08 labels keep the raw number. Channels 17 and 18 switch to track or metronome
		// labels from their routing value, as in the M08 variant but without the offset.
		if (OscMessageDispatcher.getInstance().getTarget() == Target.M08) {
			return
					getM08ChannelText(channel);
		}
		final int index = getInputRoutingIndexFromChannel(channel);
		if (index == -1) {
			return String.format(Locale.ROOT, "%02d", channel);
		}
		int value = OscMessageDispatcher.getInstance().getInputRouting(index);
		if (channel == 17 && value == 1) {
			return "TK3";
		} else if (channel == 18 && value == 1) {
			return "TK4";
		} else if (channel == 18 && value == 2) {
			// Metronome
			return "MT";
		}
		return String.format(Locale.ROOT, "%02d", channel);
	}
	public static String getChannelText(final int channel, final boolean next) {
		// Channels 1 to 18 give one label, or a pair for a stereo link. If channels 17 and 18 are
		// both tracks, "TK3-TK4" is shortened to "TK3-4". Tracks 19 and 20 are renumbered from 1,
		// so 19 gives "TK1" or "TK1-2". DCAs 24 to 27 give "DCA 1" to "DCA 4". FX returns, channel
		// 0 and negatives give null.
		if (
				isChannel(channel)
			)
		{
			// The pair uses the private single-channel overload for channel + 1. On non-M08,
			// channel 18 with next gives "TK4-19" when 18 is routed to a track.
			String text = next
								? String.format("%s-%s", getChannelText(channel), getChannelText(channel + 1))
								: getChannelText(channel);
			if ("TK3-TK4".equals(text)) {
				text = "TK3-4";
			}
			return
					text;
		} else if (
				isTrackChannel(channel)
				)
		{
			// Subtracting 19 makes track 19 index 0, so the text numbers tracks 1 and 2.
			int ch = channel - OSC_CHS - 1;
			return
					next
									? String.format(Locale.ROOT, "TK%d-%d", ch + 1, ch + 2)
									: String.format(Locale.ROOT, "TK%d", ch + 1);
		} else if (isDCAChannel(channel))
		{
			return
					String.format(Locale.ROOT, "DCA %d", channel - OSC_DCA_OFFSET);
		}
		return null;
	}	
	// ----------------------------------------------------------------------
	public static String getRemoteChannelText(
			final int channel,
			final boolean next) {
		// Labels of six or more characters drop the K of "TK", so "16-TK3" becomes "16-T3".
		// Shorter labels such as "TK3-4" and null pass through unchanged.
		String text = getChannelText(channel, next);
		return
				(text != null && text.length() >= 6)
							? text.replace("TK", "T")
				:
					text;
	}
	// ----------------------------------------------------------------------
	public static int getChannelNameControl(final int page, final int channel) {
		// Inputs and phones pages map channels 1 to 20 to controls 101 to 120. The aux-out page
		// maps outputs 1 to 6 to 121 to 126. Every other page or out-of-range channel gives -1.
		if (page == OSC_INPUTS_PAGE || page == OSC_PHONES_PAGE) {
			if (channel >= 1 && channel <= OSC_INPUTS) {
				return channel + 100;
			}
		} else if (page == OSC_AUXOUT_PAGE) {
			if (channel >= 1 && channel <= OSC_AUXOUTS) {
				return channel + OSC_PAR_CHANNEL_AUXOUTS_FIRST_NAME - 1;
			}
		}
		return -1;
	}
	public static int getMultiFxPage(final int page) {
		// Takes a 1-based multi-FX unit, not a page: unit 1 gives 28 and unit 4 gives 31. Unit 0
		// would give 27, which is OSC_ALL.
		return OSC_MULTIFX_BASE_PAGE + page - 1;
	}
	public static float getCurrentPresetSendEffectValue(final int effect) {
		// Reverb (0) gives 5, both delays (1 and 2) give 6, chorus-flanger gives 7, tremolo 9 and
		// pitch shifter 10. Any other channel gives 0.
		switch(effect) {
		case OSC_SEND_EFFECT_REVERB_CHANNEL:
			return OSC_CURRENT_PRESET_SEND_EFFECT_REVERB_VALUE;
		case OSC_SEND_EFFECT_DELAY1_CHANNEL:
			return OSC_CURRENT_PRESET_SEND_EFFECT_DELAY1_VALUE;
		case OSC_SEND_EFFECT_DELAY2_CHANNEL:
			return OSC_CURRENT_PRESET_SEND_EFFECT_DELAY2_VALUE;
		case OSC_SEND_EFFECT_CHORUS_FLANGER_CHANNEL:
			return OSC_CURRENT_PRESET_SEND_EFFECT_CHORUS_FLANGER_VALUE;
		case OSC_SEND_EFFECT_TREMOLO_CHANNEL:
			return OSC_CURRENT_PRESET_SEND_EFFECT_TREMOLO_VALUE;
		case OSC_SEND_EFFECT_PITCH_SHIFTER_CHANNEL:
			return OSC_CURRENT_PRESET_SEND_EFFECT_PITCH_SHIFTER_VALUE;
		}
		return 0;
	}
	// ----------------------------------------------------------------------
	public final static String[] OSC_GATE_DEFAULT_PRESET_NAMES = {
		"Kick #1",
		"Kick #2",
		"Snare #1",
		"Snare #2",
		"Toms",
		"Slow",
		"Relaxed",
		"Fast",
		"Light",
		"Heavy",
	};
	// -------------------------------------------------------------------------
	public final static String[] OSC_COMPRESSOR_DEFAULT_PRESET_NAMES = {
		"Light",
		"Medium",
		"Heavy",
		"Vocal",
		"Bass",
		"Acoustic",
		"Drums#1",
		"Drums#2",
		"Drums#3",
		"Limiter",
	};
	// ----------------------------------------------------------------------
	public final static String[] OSC_EQUALIZER_DEFAULT_USER_PRESET_NAMES = {
		"[USER] Preset 01",
		"[USER] Preset 02",
		"[USER] Preset 03",
		"[USER] Preset 04",
		"[USER] Preset 05",
		"[USER] Preset 06",
		"[USER] Preset 07",
		"[USER] Preset 08",
		"[USER] Preset 09",
		"[USER] Preset 10",
		"[USER] Preset 11",
		"[USER] Preset 12",
		"[USER] Preset 13",
		"[USER] Preset 14",
		"[USER] Preset 15",
		"[USER] Preset 16",
		"[USER] Preset 17",
		"[USER] Preset 18",
		"[USER] Preset 19",
		"[USER] Preset 20",
	};
	/**
	 * Holds 100 factory names followed by the first 10 user names, 110 in all, matching
	 * OSC_EQUALIZER_PRESETS_ENHANCED. The user array must stay declared above this one, because
	 * Java rejects a static initializer that reads a later static field by simple name.
	 */
	public final static String[] OSC_EQUALIZER_DEFAULT_PRESET_NAMES = {
		"[DRM] Kick Start",
		"[DRM] Kick Full",
		"[DRM] Kick Boost",
		"[DRM] Kick Fat",
		"[DRM] Kick Dark",
		"[DRM] Kick Jazz #1",
		"[DRM] Kick Jazz #2",
		"[DRM] Kick Classic",
		"[DRM] Kick Massive",
		"[DRM] Kick Compact",
		"[DRM] Snare Focus",
		"[DRM] Snare Enhance",
		"[DRM] Snare Smooth",
		"[DRM] Snare Flexi",
		"[DRM] Snare Deep",
		"[DRM] Tom Cleaner",
		"[DRM] Tom Vintage",
		"[DRM] Tom FabFour",
		"[DRM] HiHat",
		"[DRM] Over Head",
		"[PRC] Congas",
		"[PRC] Bongos",
		"[PRC] Fat Perc",
		"[PRC] Shaker",
		"[PRC] Bright Perc",
		"[PRC] Dark Perc",
		"[PRC] Kit #1",
		"[PRC] Kit #2",
		"[PRC] Kit #3",
		"[PRC] Kit #4",
		"[BSS] Pop",
		"[BSS] Ballad",
		"[BSS] Deep",
		"[BSS] UK Tone",
		"[BSS] Rock",
		"[BSS] Plectrum",
		"[BSS] Elvis",
		"[BSS] Dark",
		"[BSS] Double Bass",
		"[BSS] Super Thick",
		"[EGT] PWR #1",
		"[EGT] PWR #2",
		"[EGT] Presence #1",
		"[EGT] Presence #2",
		"[EGT] Booster #1",
		"[EGT] Booster #2",
		"[EGT] Clean #1",
		"[EGT] Clean #2",
		"[EGT] Smooth #1",
		"[EGT] Smooth #2",
		"[AGT] Picked #1",
		"[AGT] Picked #2",
		"[AGT] Warm Melody",
		"[AGT] Strumming #1",
		"[AGT] Strumming #2",
		"[AGT] Full Chords",
		"[AGT] Light Strings",
		"[AGT] Studio EQ #1",
		"[AGT] Studio EQ #2",
		"[AGT] The Tone",
		"[KEY] Studio Piano",
		"[KEY] Classic Piano",
		"[KEY] EL.Piano",
		"[KEY] General",
		"[KEY] Bright",
		"[KEY] Soft",
		"[KEY] Smooth",
		"[KEY] Rich",
		"[KEY] Big Synth",
		"[KEY] Lead!",
		"[VOX] Start",
		"[VOX] Male",
		"[VOX] Female",
		"[VOX] Pop",
		"[VOX] Diva",
		"[VOX] BVs #1",
		"[VOX] BVs #2",
		"[VOX] General Voice #1",
		"[VOX] General Voice #2",
		"[VOX] General Voice #3",
		"[ORC] Violin",
		"[ORC] Viola",
		"[ORC] Cello",
		"[ORC] Pop Quartet",
		"[ORC] Large Ensamble",
		"[ORC] Smooth Strings",
		"[ORC] Flute",
		"[ORC] Reeds",
		"[ORC] Trumpet",
		"[ORC] Timpano",
		"[MIS] Tilt Bright #1",
		"[MIS] Tilt Bright #2",
		"[MIS] Tilt Dark #1",
		"[MIS] Tilt Dark #2",
		"[MIS] Broken Tweeter",
		"[MIS] Radio",
		"[MIS] Mid-Hi",
		"[MIS] Loudness",
		"[MIS] Booster",
		"[MIS] Vintage Tone",
		
		OSC_EQUALIZER_DEFAULT_USER_PRESET_NAMES[0],
		OSC_EQUALIZER_DEFAULT_USER_PRESET_NAMES[1],
		OSC_EQUALIZER_DEFAULT_USER_PRESET_NAMES[2],
		OSC_EQUALIZER_DEFAULT_USER_PRESET_NAMES[3],
		OSC_EQUALIZER_DEFAULT_USER_PRESET_NAMES[4],
		OSC_EQUALIZER_DEFAULT_USER_PRESET_NAMES[5],
		OSC_EQUALIZER_DEFAULT_USER_PRESET_NAMES[6],
		OSC_EQUALIZER_DEFAULT_USER_PRESET_NAMES[7],
		OSC_EQUALIZER_DEFAULT_USER_PRESET_NAMES[8],
		OSC_EQUALIZER_DEFAULT_USER_PRESET_NAMES[9],
	};
	// ----------------------------------------------------------------------
	public final static String[] OSC_MASTER_PROCESSOR_DEFAULT_PRESET_NAMES = {
		"Light Warm",
		"Tube-Reel-Flavour",
		"Gentle Light",
		"Warm Chain",
		"Mastering",
		"Master Booster",
		"Loud & Proud",
		"Loud-Packer",
		"Tube-Driver",
		"Hi-Fi",
	};
	// ----------------------------------------------------------------------
	public final static String[] OSC_SEND_EFFECT_REVERB_DEFAULT_PRESET_NAMES = {
		"[MIS] Reverb Please",
		"[MIS] Light",
		"[MIS] Medium Warm",
		"[MIS] Deep Hall",
		"[MIS] Strong Room",
		"[MIS] Room Ambience",
		"[MIS] Modern Mood",
		"[MIS] Power Room",
		"[MIS] Plate",
		"[MIS] Ambience",
		"[VOX] Small Vocal Hall",
		"[VOX] Medium Vocal Hall",
		"[VOX] Large Vocal Hall",
		"[VOX] Hall Ambience",
		"[VOX] Compact EMT",
		"[VOX] Digital Plate",
		"[VOX] Plate Ambience",
		"[VOX] Fat Plate",
		"[VOX] Dense Voice",
		"[VOX] Full Hall",
		"[ACO] 6Str Hall",
		"[ACO] Jolly Plate",
		"[ACO] Large Smooth",
		"[ACO] Small Strong",
		"[ACO] Percussive",
		"[ACO] Warm Tail",
		"[ACO] Long Hall",
		"[ACO] Rich",
		"[ACO] Theatre",
		"[ACO] DrumKit Room",
		"[ACO] Late Bright Room",
		"[ACO] Nice",
		"[ACO] Multireflekt",
		"[ACO] Live-Plate",
		"[ACO] EkoHall",
		"[ACO] Tank",
		"[ACO] Cabinet Amb",
		"[ACO] Liveness",
		"[ACO] Giant Room",
		"[ACO] Cathedral",
	};
	// ----------------------------------------------------------------------
	public final static String[] OSC_SEND_EFFECT_DELAY_DEFAULT_PRESET_NAMES = {
		"Stereo 100bpm 8",
		"Stereo 100bpm 4",
		"Stereo 120bpm 8",
		"Stereo 120bpm 4",
		"Stereo 140bpm 8",
		"Stereo 140bpm 4",
		"Vintage 80bpm",
		"Vintage 100bpm",
		"Vintage 120bpm",
		"Vintage 140bpm",
		"Modern Wide",
		"Modern Narrow",
		"Deepness",
		"Spring",
		"Wider",
		"ReelType",
		"Vintage",
		"Dual 100bpm",
		"Dual 120bpm",
		"Dual 140bpm",
	};
	/**
	 * Ten names each for chorus-flanger, tremolo and pitch shifter. Reverb has 40 and delay 20.
	 */
	public final static String[] OSC_SEND_EFFECT_CHORUS_FLANGER_DEFAULT_PRESET_NAMES = {
		"Slow Motion",
		"Nice Vibe",
		"Wide Mod",
		"Super Mod",
		"LezStyle",
		"Pulse",
		"Plasmic",
		"Bubles",
		"Bounce",
		"Classic",
	};
	public final static String[] OSC_SEND_EFFECT_TREMOLO_DEFAULT_PRESET_NAMES = {
		"Medium Panning",
		"Hard Panning",
		"Essence",
		"Vintage Soul",
		"Space Motion",
		"Guitar Stomp",
		"Sweet",
		"Wurli-Friend",
		"Subtle",
		"Strong",
	};
	public final static String[] OSC_SEND_EFFECT_PITCH_SHIFTER_DEFAULT_PRESET_NAMES = {
		"-1 Oct",
		"-1 +1 Oct",
		"4th",
		"5th",
		"Double Light",
		"Double Plus",
		"Major Chord",
		"Minor Chord",
		"7+",
		"Lead Voice Chorus",
	};
	// -------------------------------------------------------------------------
	private OSCPortIn mReceiver;
	private OSCPortOut mSender;
	/**
	 * True only while the go-offline runnable is posted. refreshOnConnectingTimeout reads it to
	 * decide whether to restart that timer.
	 */
	private boolean mOnGoOfflineTimeout;
	private Handler mOnGoOfflineTimeoutHandler;
	private Runnable mOnGoOfflineTimeoutRunnable;
	private Handler mOnConnectingTimeoutHandler;
	private Runnable mOnConnectingTimeoutRunnable;
	private Handler mOnDisconnectHandler;
	private Runnable mOnDisconnectRunnable;
	/**
	 * The polling runnable reposts itself, so one start keeps a poll going every second until
	 * stopPolling removes it.
	 */
	private Handler mPollingHandler;
	private Runnable mPollingRunnable;
	// ----------------------------------------------------------------------
	public boolean mInForeground = false;
	// ---------------------
	private Activity mActivity;
	/**
	 * Receives every status change and parsed message. All calls except the two in the constructor
	 * are delivered through runOnUiThread.
	 */
	private OscListener mOscListener;
	// ----------------------------------------------------------------------
	public interface OscListener {
		/**
		 * Called with the new status whenever setConnectionStatus changes it.
		 */
		void onConnectionStatusChanged(ConnectionStatus status);

		/**
		 * Used for messages with more than one argument, and only if every argument is a Float.
		 */
		void onFloatArrayMessage(int page, int channel, String type, int control, Float[] values);

		void onFloatMessage(int page, int channel, String type, int control, Float value);

		void onOperativeModeChanged(OperativeMode mode);

		/**
		 * Used for single-argument messages whose argument is a String; other single-argument
		 * types are not delivered.
		 */
		void onStringMessage(int page, int channel, String type, int control, String value);
	}
	// ----------------------------------------------------------------------
	public enum OperativeMode {
		  /**
		   * Online means the ports are open and sending is allowed. Offline means they are closed
		   * and sendBundle drops everything.
		   */
		  Offline
		, Online
	}
	// ----------------------------------------------------------------------
	public enum Target {
		  /**
		   * Only M08 is special-cased in this file, by channel ranges, routing tables and display
		   * offsets. M18 and M24 follow the default rules.
		   */
		  M18
		, M08
		, M24
	}
	// ----------------------------------------------------------------------
	public enum ConnectionStatus {
		  /**
		   * Connecting lasts at most one second before a timeout forces Offline. Connected lasts
		   * five seconds after the last received message before it drops to Disconnected.
		   */
		  Disconnected
		, Connecting
		, Connected
	}	
	// ----------------------------------------------------------------------
	private OperativeMode mOperativeMode;
	/**
	 * Changed only through setConnectionStatus, which also restarts the timer for the new status.
	 */
	private ConnectionStatus mConnectionStatus;
	// ---------------------
	private boolean mOptimizeMeterSend;
	// ----------------------------------------------------------------------
	public OscManager(
			final Activity activity
			, final OscListener oscListener 
			) {
		super();
		//
		mOnGoOfflineTimeout = false;
		// Each no-argument Handler binds to the Looper of the thread running this constructor, so
		// every timeout and poll later runs on that thread. The constructor must be called on a
		// thread that has a Looper.
		mOnGoOfflineTimeoutHandler = new Handler();
		mOnGoOfflineTimeoutRunnable = new Runnable() {
			@Override
			public void run() {
				onGoOfflineTimeout();
			}
		};
		mOnConnectingTimeoutHandler = new Handler();
		mOnConnectingTimeoutRunnable = new Runnable() {
			@Override
			public void run() {
				onConnectingTimeout();
			}
		};
		mOnDisconnectHandler = new Handler();
		mOnDisconnectRunnable = new Runnable() {
			@Override
			public void run() {
				onDisconnected();
			}
		};
		mPollingHandler = new Handler();
		// Each run polls first and then posts itself again after 1000 ms. The cycle continues
		// until stopPolling removes the pending post.
		mPollingRunnable = new Runnable() {
			@Override
			public void run() {
				onPolling();
				mPollingHandler.postDelayed(mPollingRunnable, 1000);
			}
		};
		//
		mActivity = activity;
		mOscListener = oscListener;
		//
		mOscListener.onOperativeModeChanged(
				mOperativeMode = OperativeMode.Offline);
		// These first two notifications go directly to the listener on the constructing thread,
		// not through runOnUiThread as later changes do.
		mOscListener.onConnectionStatusChanged(
				mConnectionStatus = ConnectionStatus.Disconnected);
		mActiveView = null;
		//
		mOptimizeMeterSend = SettingsRcf
									.getInstance()
									.getTestOptimizeMeterSend();
	}
	// ----------------------------------------------------------------------
	private void start() {
		// The receiver opens before the sender, so a reply to the first sent message can be
		// received. Polling starts last and sends its first poll at once.
		startReceiver();
		startSender();
		startPolling();
	}
	public void stop() {
		// Tears down in reverse order of start(). stopSender moves the status to Disconnected,
		// which cancels all pending timers.
		stopPolling();
		stopSender();
		stopReceiver();
	}
	// ----------------------------------------------------------------------
	private void startReceiver() {
		// Closes any earlier receiver first, so a restart does not leave port 9000 held by an old
		// instance.
		stopReceiver();
		// start
		try {
			// If opening the port throws, mReceiver stays null and no listener is attached. The
			// sender still starts, but nothing is received, so the connecting timeout later forces
			// Offline.
			mReceiver = new OSCPortIn(9000);
		} catch (IOException e) {
			e.printStackTrace();
			Log.d("OscManager.oscInit",
					String.format("Failed to create receiver:\n%1$s",
							e.getMessage()));
		}
		if (mReceiver != null) {
			// Every message that reaches this listener goes to onMessage, which applies the Online
			// check and the parsing.
			mReceiver.addListener(new OSCListener() {
				@Override
				public void acceptMessage(Date time, OSCMessage message) {
					onMessage(message);
				}

				@Override
				public String getAddress() {
					return null;
				}
			});
			mReceiver.startListening();
		}
	}
	private void stopReceiver() {
		if (mReceiver != null) {
			mReceiver.stopListening();
			mReceiver.close();
			mReceiver = null;
		}
	}
	// ---------------------
	private void startSender() {
		// stopSender ends by reporting Disconnected. Even on a first start, the status passes
		// through Disconnected before Connecting.
		stopSender();
		// start
		try {
			// The target address is read from settings on every start, so a changed IP takes
			// effect the next time the manager goes Online.
			mSender = new OSCPortOut(InetAddress
					.getByName(SettingsRcf.getInstance().getLanOscIpAddress()),
					8000);
			Log.d("OscManager.createSender",
					String.format("Sender: %1$s:%2$d",
							mSender.getAddress().toString(), mSender.getPort()));
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("OscManager.createSender",
					String.format("Failed to create sender:\n%1$s",
							e.getMessage()));
			mSender = null;
		}
		// A live sender moves the status to Connecting, which gives the mixer one second to answer
		// before onConnectingTimeout forces Offline.
		if (mSender != null) {
			mSender.start();
			this.onConnecting();
		}
		// Any failure to resolve the address or open the port goes straight to Offline, which
		// calls stop() and closes the receiver just opened.
		if (mSender == null) {
			onConnectingFailure();
		}
	}
	private void stopSender() {
		if (mSender != null) {
			mSender.stop();
			mSender.close();
			mSender = null;
		}
		// Runs even when there was no sender. This makes stop() always end in Disconnected and
		// cancel the connecting, disconnect and go-offline timers.
		onDisconnected();
	}
	// ----------------------------------------------------------------------
	public void setOptimizeMeterSend(boolean optimizeMeterSend) {
		// Stores the flag and sends it at once. The send is dropped unless the manager is Online
		// and in foreground.
		mOptimizeMeterSend = optimizeMeterSend;
		requestOptimizeMeterSend();
	}
	// ----------------------------------------------------------------------
	public void requestAll() {
		// Sends the full refresh in a fixed order: target id, firmware, meter mode, stereo links,
		// one update per page 0 to 31, preset names, current show, then the clock. Each goes
		// through sendBundle, so nothing is sent unless Online and in foreground.
		requestTargetId();
		requestFirmwareVersion();
		requestOptimizeMeterSend();
		requestLinkStereoChannels();
		for (int page = 0; page < OSC_PAGES; page++) {
			requestUpdate(page);
		}
		requestAllPresetNames();
		requestCurrentShow();
		setDateTime();
	}
	// ---------------------
	public void requestTargetId() {
		// A request with only a parameter id goes out through the four-argument sendStringMessage,
		// whose value is a single space.
		sendStringMessage(OSC_SETTINGSGLOBAL_PAGE, 0, OSC_GLOBAL_STRING,
				OSC_PAR_TARGET_ID);
	}
	// ---------------------
	public void requestOptimizeMeterSend() {
		// The flag travels as the string "1" or "0" on the settings page.
		sendStringMessage(OSC_SETTINGSGLOBAL_PAGE, 0, OSC_GLOBAL_STRING,
				OSC_PAR_VUMETER_OPTIMIZED, mOptimizeMeterSend ? "1" : "0");
	}
	// ---------------------
	public void requestFirmwareVersion() {
		sendStringMessage(OSC_SETTINGSGLOBAL_PAGE, 0, OSC_GLOBAL_STRING,
				OSC_PAR_FW_VERSION);
	}
	// ---------------------
	public void requestLinkStereoChannels() {
		sendStringMessage(OSC_ALL, 0, OSC_GLOBAL_STRING,
				OSC_PAR_CHANNEL_LINK);
	}
	public void requestLinkStereoChannelsNew() {
		// Sends an update on page 27 with control 0 and value 1.0, rather than the gb string
		// request of requestLinkStereoChannels.
		sendFloatMessage(OSC_ALL, 0, OSC_UPDATE, 0, 1f);
	}
	// ---------------------
	public void requestUpdate(final int page) {
		// The page number goes in both the address and the control: page 5 becomes /05/99/up_005
		// with value 0.0.
		sendFloatMessage(page, OSC_ALL_CHANNELS, OSC_UPDATE, page, 0f);
	}
	// ---------------------
	public void requestAllPresetNames() {
		// Each request below first clears the dispatcher's stored list for its family and then
		// asks for the names again.
		requestSnapshots();
		requestShows();
		requestMultiFx3();
		requestMultiFx5();
		requestGEQ();
	}
	// ---------------------
	public void requestSnapshots() {
		Log.d("OscManager.requestSnapshots", "clearing names...");
		// The list is cleared before the request so that replies fill an empty list instead of
		// adding to the old names.
		OscMessageDispatcher.getInstance().clearSnapshotsPresets();
		// SEND REQUEST
		Log.d("OscManager.requestSnapshots", "requesting new names...");
		// Asks by channel: channel 11 means snapshots, and shows, multi-FX and graphic EQ use
		// channels 12 to 15, all on page 0 with control 0.
		sendFloatMessage(OSC_MAINOUT_PAGE,
				OSC_PRESET_NAME_SNAPSHOTS_CHANNEL, OSC_PRESET_NAME,
				OSC_PRESET_NAME_PAGE, 0f);
	}
	// ---------------------
	public void requestShows() {
		OscMessageDispatcher.getInstance().clearShowsPresets();
		// SEND REQUEST
		sendFloatMessage(OSC_MAINOUT_PAGE, OSC_PRESET_NAME_SHOWS_CHANNEL,
				OSC_PRESET_NAME, OSC_PRESET_NAME_PAGE, 0f);
	}
	// ---------------------
	public void requestMultiFx3() {
		OscMessageDispatcher.getInstance().clearMultiFx3Presets();
		// SEND REQUEST
		sendFloatMessage(OSC_MAINOUT_PAGE, OSC_PRESET_NAME_MULTIFX3_CHANNEL,
				OSC_PRESET_NAME, OSC_PRESET_NAME_PAGE, 0f);
	}
	// ---------------------
	public void requestMultiFx5() {
		OscMessageDispatcher.getInstance().clearMultiFx5Presets();
		// SEND REQUEST
		sendFloatMessage(OSC_MAINOUT_PAGE, OSC_PRESET_NAME_MULTIFX5_CHANNEL,
				OSC_PRESET_NAME, OSC_PRESET_NAME_PAGE, 0f);
	}
	// ---------------------
	public void requestGEQ() {
		OscMessageDispatcher.getInstance().clearGraphicEqualizerPresets();
		// SEND REQUEST
		sendFloatMessage(OSC_MAINOUT_PAGE,
				OSC_PRESET_NAME_GRAPHIC_EQUALIZER_CHANNEL, OSC_PRESET_NAME,
				OSC_PRESET_NAME_PAGE, 0f);
	}
	// ---------------------
	public void setDateTime() {
		// Sends the device's local time as YYYYMMDDhhmm.ss. Calendar months start at 0, hence the
		// + 1, and HOUR_OF_DAY gives 0 to 23.
		Calendar c = Calendar.getInstance();
		sendStringMessage(OSC_SETTINGSGLOBAL_PAGE, 0, OSC_GLOBAL_STRING,
				OSC_PAR_DATETIME, String.format(Locale.ROOT,"%04d%02d%02d%02d%02d.%02d",
						c.get(Calendar.YEAR),
						c.get(Calendar.MONTH) + 1,
						c.get(Calendar.DAY_OF_MONTH),
						c.get(Calendar.HOUR_OF_DAY),
						c.get(Calendar.MINUTE),
						c.get(Calendar.SECOND)
						));
	}
	// ----------------------------------------------------------------------
	public void requestCurrentShow() {
		// Asks for the current show by sending the shows value (12) as the argument on the inputs
		// page, with channel 0 and control 0.
		sendFloatMessage(OSC_INPUTS_PAGE, 0, OSC_CURRENT_PRESET, 0,
				OSC_CURRENT_PRESET_SHOWS_VALUE);
	}
	// ----------------------------------------------------------------------
	public void sendPolling() {
		// Each poll is /00/00/pl_000 with value 1.0. onPolling sends it only while the dispatcher
		// reports polling enabled.
		sendFloatMessage(OSC_MAINOUT_PAGE, 0, OSC_POLLING, 0, 1f);
	}
	// ----------------------------------------------------------------------
	public void sendFloatMessage(
			final int page,
			final int channel,
			final String type, final int control, final Float value) {
		// Builds the address with two-digit page and channel and a three-digit control, so page 1,
		// channel 5, type fd, control 0 becomes /01/05/fd_000. The float is unboxed, so a null
		// value throws here.
		OSCMessage message = new OSCMessage(String.format(Locale.ROOT,
				"/%02d/%02d/%s_%03d", page, channel, type, control),
				new Object[] { value.floatValue() });
		sendBundle(new OSCBundle(new OSCPacket[] { message }));
	}
	// ---------------------
	public void sendStringMessage(
			final int page,
			final int channel,
			final String type, final int control) {
		// Requests that carry no data still send one string argument, a single space.
		sendStringMessage(page, channel, type, control, " ");
	}
	public void sendStringMessage(
			final int page,
			final int channel,
			final String type
			, final int control
			, final String value) {
		OSCMessage message = new OSCMessage(String.format(Locale.ROOT,
				"/%02d/%02d/%s_%03d", page, channel, type, control),
				new Object[] { value });
		sendBundle(new OSCBundle(new OSCPacket[] { message }));
	}
	// ---------------------
	private void sendBundle(OSCBundle bundle) {
		// Messages are dropped silently unless the manager is Online and in foreground. There is
		// no queue, so anything sent earlier is lost and requestAll must run again.
		if (inOnline() && isInForeground()) {
			try {
				// The log line casts the first packet to OSCMessage. This holds because both send
				// methods build bundles with exactly one message.
				Log.d("OscManager.sendBundle",
						String.format("Sending message: %1$s",
								((OSCMessage) bundle.getPackets()[0])
										.toString()));
				if (mSender != null) {
					mSender.send(bundle);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("OscManager.sendBundle",
						String.format("Failed to send bundle:\n%1$s",
								e.getMessage()));
			}
		}
	}

	// ----------------------------------------------------------------------
	private void cancelOnGoOfflineTimeout() {
		// Clearing the flag with the callback keeps refreshOnConnectingTimeout from restarting a
		// timer that is no longer pending.
		mOnGoOfflineTimeoutHandler.removeCallbacks(mOnGoOfflineTimeoutRunnable);
		mOnGoOfflineTimeout = false;
	}
	private void scheduleOnGoOfflineTimeout() {
		cancelOnGoOfflineTimeout();
		// The delay is computed with 1000L, so the arithmetic is done in long. For example, 5
		// minutes gives 300000 ms, and large minute settings cannot overflow an int.
		mOnGoOfflineTimeoutHandler.postDelayed(mOnGoOfflineTimeoutRunnable,
				1000L * 60 * SettingsRcf.getInstance()
						.getAutoOfflineMinutes());
		mOnGoOfflineTimeout = true;
	}
	public void refreshOnConnectingTimeout() {
		// Restarts the go-offline countdown only if one is already pending. A call while
		// Connecting or Connected does nothing.
		if (mOnGoOfflineTimeout) {
			scheduleOnGoOfflineTimeout();
		}
	}
	// ----------------------------------------------------------------------
	private void cancelOnConnectingTimeout() {
		mOnConnectingTimeoutHandler
				.removeCallbacks(mOnConnectingTimeoutRunnable);
	}
	private void scheduleOnConnectingTimeout() {
		cancelOnConnectingTimeout();
		// The mixer has 1000 ms after the sender starts to deliver any message. The first one
		// arrives through onConnected, which cancels this timer.
		mOnConnectingTimeoutHandler.postDelayed(mOnConnectingTimeoutRunnable,
				1000);
	}
	private void cancelOnDisconnect() {
		mOnDisconnectHandler.removeCallbacks(mOnDisconnectRunnable);
	}
	private void scheduleOnDisconnect() {
		cancelOnDisconnect();
		// Five seconds without a received message turns Connected into Disconnected. Each message
		// restarts this timer, because onMessage calls onConnected every time.
		mOnDisconnectHandler.postDelayed(mOnDisconnectRunnable, 1000 * 5);
	}
	// ----------------------------------------------------------------------
	public void startPolling() {
		// Runs the first poll synchronously on the caller's thread. Later polls follow every
		// second on the Handler's thread.
		mPollingRunnable.run();
	}
	public void stopPolling() {
		// Removes every pending post of the polling runnable, which ends the one-second cycle.
		mPollingHandler.removeCallbacks(mPollingRunnable);
	}
	// ----------------------------------------------------------------------
	public boolean inOnline() {
		return mOperativeMode == OperativeMode.Online;
	}
	public void setOperativeMode(final OperativeMode mode) {
		// Repeating the current mode does nothing, so calling Online twice does not reopen the
		// ports.
		if (mode == mOperativeMode) {
			return;
		}
		// The mode is stored before start() or stop(). During start, sendBundle already sees
		// Online, and during stop, the Disconnected status does not schedule a go-offline timer.
		mOperativeMode = mode;
		// The listener hears the change on the UI thread, possibly after start() or stop() below
		// has already run.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mOscListener.onOperativeModeChanged(mode);
			}
		});
		if (mOperativeMode == OperativeMode.Online) {
			start();
		} else {
			stop();
		}
	}
	// ----------------------------------------------------------------------
	private void onGoOfflineTimeout() {
		// The go-offline, connecting-timeout and sender-failure paths all end here and close the
		// ports through stop().
		setOperativeMode(OperativeMode.Offline);
	}	
	// ----------------------------------------------------------------------
	private void onConnectingTimeout() {
		setOperativeMode(OperativeMode.Offline);
	}	
	// ----------------------------------------------------------------------
	private void onConnectingFailure() {
		setOperativeMode(OperativeMode.Offline);
	}	
	// ----------------------------------------------------------------------
	public void onPolling() {
		// The poll runs every second, but it is sent only while the dispatcher allows polling.
		// sendBundle adds the Online and foreground checks.
		if (OscMessageDispatcher.getInstance().isPollingEnabled()) {
			sendPolling();
		}
	}	
	// ----------------------------------------------------------------------
	public void onDisconnected() {
		setConnectionStatus(ConnectionStatus.Disconnected);
	}
	// ---------------------
	public void onConnecting() {
		setConnectionStatus(ConnectionStatus.Connecting);
	}
	// ---------------------
	public void onConnected() {
		setConnectionStatus(ConnectionStatus.Connected);
	}
	// ----------------------------------------------------------------------
	public boolean isConnecting() {
		return
				mConnectionStatus == ConnectionStatus.Connecting;
	}
	// ---------------------
	public boolean isConnected() {
		return
				mConnectionStatus == ConnectionStatus.Connected;
	}
	// ---------------------
	public boolean isDisconnected() {
		return
				mConnectionStatus == ConnectionStatus.Disconnected;
	}
	// ---------------------
	private void setConnectionStatus(final ConnectionStatus status) {
		// All three timers are cancelled on every call, even when the status does not change.
		// Repeated onConnected calls rely on this to restart the five-second disconnect timer.
		cancelOnConnectingTimeout();
		cancelOnDisconnect();
		cancelOnGoOfflineTimeout();
		// The listener hears only real changes. The timer handling below runs on every call.
		if (
				status != mConnectionStatus
				) {
			mConnectionStatus = status;
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mOscListener.onConnectionStatusChanged(
							status);
				}
			});
		}
		// Exactly one timer is armed for the new status: one second when Connecting, five seconds
		// when Connected, and the settings-based go-offline delay when Disconnected while still
		// Online.
		if (
				isConnecting()
				) {
			scheduleOnConnectingTimeout();
		} else if (
				isConnected()
				) {
			scheduleOnDisconnect();
		} else if (
				isDisconnected()
				&&
				inOnline()
				) {
			scheduleOnGoOfflineTimeout();
		}
	}
	// ----------------------------------------------------------------------
	private UpdateableView mActiveView;
	public void setActiveView(final UpdateableView activeView) {
		setActiveView(activeView, true);
	}
	/**
	 * Replaces the view that requestUpdateActiveView refreshes. The one-argument form always
	 * requests an update, and passing false skips it.
	 */
	public void setActiveView(final UpdateableView activeView, final boolean requestUpdate) {
		mActiveView = activeView;
		if (requestUpdate)
			requestUpdateActiveView();
	}
	public void requestUpdateActiveView() {
		// A null active view makes this a no-op.
		if (mActiveView != null)
			mActiveView.requestUpdate();
	}
	// ----------------------------------------------------------------------
	private void onMessage(final OSCMessage message) {
		// A message still queued after going Offline is dropped: only setOperativeMode changes the
		// mode.
		if (
				inOnline()
				||
				inOnline()
		)
		{
			// Any message counts as a sign of life, so the status becomes Connected and the
			// five-second timer restarts before parsing. A malformed message still keeps the
			// connection alive.
			onConnected();
			try {
				// Address format: /page/channel/type_control
				String[] addressTokens = message.getAddress().split("/");
				// Splitting /01/05/fd_000 on "/" gives an empty first token, so the page is token
				// 1, the channel token 2 and type_control token 3. Leading zeros parse normally,
				// giving page 1 and channel 5.
				final int page = Integer.parseInt(addressTokens[1]);
				final int channel = Integer.parseInt(addressTokens[2]);
				String[] typeTokens = addressTokens[3].split("_");
				final String type = typeTokens[0];
				final boolean meter = "vm".equals(type);
				final boolean meterOptimized = "vmeter".equals(type);
				// A type with no underscore, such as a bare vm, gets control 0; fd_012 gives
				// control 12. A non-numeric part throws and is logged below.
				final int control = typeTokens.length >= 2 ? Integer
																.parseInt(
																		typeTokens[1])
															: 0;
				final Object[] arguments = message.getArguments();
				// Messages with no arguments are parsed and count toward the connection, but
				// nothing reaches the listener.
				if (arguments.length > 0) {
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// With two or more arguments, all must be Float. A single non-Float
							// makes the whole message drop, with no partial array delivered.
							if (arguments.length != 1) {
								Float[] values = new Float[arguments.length];
								for (int index = 0; index < arguments.length; ++index) {
									final Object argument = arguments[index];
									if (!(argument instanceof Float)) {
										return;
									}
									values[index] = (Float) argument;
								}
								mOscListener.onFloatArrayMessage(
										page,
										channel, 
										type,
										control,
										values
								);
								return;
							}
							// A single argument is delivered as a float or a string message
							// depending on its type. Any other type is ignored.
							final Object argument = arguments[0];
							if (argument instanceof Float) {
								mOscListener.onFloatMessage(
										page,
										channel, 
										type,
										control,
										(Float)argument
								);
							} else if (argument instanceof String) {
								mOscListener.onStringMessage(
										page,
										channel, 
										type,
										control,
										(String)argument
								);
							}
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("OscManager.onMessage",
						String.format("Failed to parse message:\n%1$s",
								e.getMessage()));
			}
		}
	}
	// ----------------------------------------------------------------------
	public OperativeMode getOperativeMode() {
		return mOperativeMode;
	}
	public boolean isInForeground() {
		return mInForeground;
	}
	public void setInForeground(boolean inForeground) {
		// Only gates sending. Changing it does not resend requests dropped while it was false, and
		// it does not stop polling or the timers.
		mInForeground = inForeground;
	}
}

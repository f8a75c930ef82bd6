/*
 * Keeps a last-known copy of the mixer state and hands every value to typed view listeners. Float
 * messages go through onFloat, which caches each one in the ChannelDispatcher of its page and
 * channel under "type_control" and then calls that channel's or strip's listeners. String gb
 * parameters go through onGb, which caches them in mGb unless they are events. A listener is added
 * first and then fed the cache through replay, with mOnly limiting every callback to that listener
 * alone. Every send calls OscManager first and then runs the same inbound path locally with the
 * sender left out.
 */
package com.daldevik.osc.manager;

import android.os.Handler;
import android.os.Looper;

import com.daldevik.Preset;
import com.daldevik.SettingsRcf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Hub between OscManager and the views. Every inbound message arrives here as (page, channel,
 * type, control, value), updates the state kept below and reaches the listeners registered for
 * its key. Every outbound message is built here; a send also updates the state and notifies the
 * other listeners of the same key (never the sender). The mixer stand-in in stubs/mixer speaks the same wire forms.
 */
public class OscMessageDispatcher implements OscManager.OscListener {
    // ======================================================================
    // Listener interfaces: global
    // ======================================================================
    public interface StatusListener {
        /**
         * Called from onOperativeModeChanged with the mode it also stores in mOperativeMode, and
         * once at registration with the stored value.
         */
        void onOperativeModeChanged(OscManager.OperativeMode mode);

        void onConnectionStatusChanged(OscManager.ConnectionStatus status);
    }

    /**
     * Gets every snapshot and show load without its sender being left out, because onPreset passes
     * no sender here; firmware, busy, fault, reboot and player title or selection values skip the
     * sender as usual.
     */
    public interface MainListener {
        void onLoadSnapshotMessage(int snapshotId);

        void onLoadShowMessage(int showId);

        void onPlayerPlayingTitleMessage(String title);

        void onPlayerSelectedFileMessage(int audioFileId);

        /**
         * level is the text before the first '|' of the gb value truncated to an int, message is
         * the rest; with no '|' the whole text is the level and the message is empty.
         */
        void onSystemMixerBusyMessage(int busyLevel, String message);

        /**
         * Fault and reboot are listed in GB_EVENTS, so they are never cached and never replayed to
         * a listener registered later.
         */
        void onSystemFaultMessage();

        void onSystemRebootMessage();

        /**
         * The same text is kept in mFirmwareVersion for getFirmwareVersion and the build checks.
         */
        void onFirmwareVersionMessage(String firmwareVersion);
    }

    /**
     * Called only when setTarget sees a different non-null target, and once at registration with
     * the current target.
     */
    public interface TargetListener {
        void onTargetChanged(OscManager.Target target);
    }

    /**
     * Each mode is the gb value truncated to an int; the four values are also kept in mChannelSafe
     * for isChannelSafeOn.
     */
    public interface ChannelSafeListener {
        void onChannelSafeInMessage(int mode);

        void onChannelSafeOutMessage(int mode);

        void onChannelSafeFxMessage(int mode);

        void onChannelSafeDCAMessage(int mode);
    }

    /**
     * The PFL value is not kept in a field; a listener registered later gets it from the replay of
     * mGb.
     */
    public interface PFLListener {
        void onPFLMessage(boolean value);
    }

    /**
     * Gathers values from several paths: the player status gb value, ut controls 1 and 2 on the
     * main out page and the mute of the DCA strips.
     */
    public interface FastListener {
        void onFastPlayerStatusMessage(int status);

        void onFastMuteOutsMessage(boolean on);

        void onFastMuteFxMessage(boolean on);

        /**
         * group is the DCA strip's channel minus OSC_DCA_OFFSET, the reverse of
         * sendFastMuteDCAGroupMessage, which adds the offset.
         */
        void onFastMuteDCAGroupMessage(int group, boolean on);
    }

    /**
     * channel is the gb message's own channel, accepted only from 1 up to OSC_INPUTS; other
     * channels are cached but not reported.
     */
    public interface LinkStereoChannelsListener {
        void onLinkStereoChannelsMessage(int channel, boolean linked);
    }

    /**
     * personalMix is true when the phones mode gb value truncates to a non-zero int, and is kept
     * for getPersonalMix.
     */
    public interface PhonesModeListener {
        void onPhonesModeMessage(boolean personalMix);
    }

    /**
     * channel comes from the routing parameter through OscManager, value is the gb text truncated
     * to an int and also stored in mInputRouting.
     */
    public interface InputRoutingListener {
        void onInputRoutingMessage(int channel, int value);
    }

    /**
     * outConnectorId is the parameter minus OSC_PAR_CHANNEL_OUTPUT_ROUTING_BASE plus
     * OSC_OUTPUT_ROUTING_OFFSET; sendOutputRoutingMessage does the reverse.
     */
    public interface OutputRoutingListener {
        void onOutputRoutingMessage(int outConnectorId, int outputRoutingValue);
    }

    /**
     * One switch per group of channels 1..4 and 5..8; onPhantom also passes each switch to the
     * strips and pre blocks of the channels in that group.
     */
    public interface PhantomListener {
        void onPhantomOnChannel14Message(boolean on);

        void onPhantomOnChannel58Message(boolean on);
    }

    /**
     * The same value, kept in mMultiFxOnAlternateChannel, moves the input channels that
     * getMultiFxChannelFromChannel maps to MFX 1 and 2.
     */
    public interface MultiFxOnAlternateChannelListener {
        void onMultiFxOnAlternateChannelMessage(boolean on);
    }

    /**
     * multiFx counts from 1: the parameter minus the patch recall base, plus one.
     */
    public interface MultiFxPatchRecallListener {
        void onMultiFxPatchRecallMessage(int multiFx, boolean on);
    }

    /**
     * multiFx counts from 1 as for patch recall, here from the boost level base.
     */
    public interface MultiFxBoostLevelListener {
        void onMultiFxBoostLevelMessage(int multiFx, boolean on);
    }

    /**
     * For both on and channel, id is the parameter's offset from its base plus OSC_MIDI_OFFSET,
     * the reverse of sendMidiOnMessage and sendMidiChannelMessage.
     */
    public interface MidiListener {
        void onMidiOnMessage(int id, boolean value);

        void onMidiChannelMessage(int id, int value);

        void onMidiProgramChangeThruOnMessage(boolean value);
    }

    /**
     * Fed by the sg float of a channel, truncated to the group number, for every channel on any
     * page.
     */
    public interface DCAGroupListener {
        void onDCAGroupMessage(int channel, int group);
    }

    /**
     * Each value is the gb text truncated to an int.
     */
    public interface FootswitchListener {
        void onFootswitchModeMessage(int mode);

        void onFootswitchSwitch1Message(int id);

        void onFootswitchSwitch2Message(int id);
    }

    /**
     * DHCP is read as a non-zero flag; every other field passes the gb text unchanged.
     */
    public interface NetworkListener {
        void onNetworkLanDHCPMessage(boolean value);

        void onNetworkLanIpAddressMessage(String value);

        void onNetworkLanNetmaskMessage(String value);

        void onNetworkLanGatewayMessage(String value);

        void onNetworkLanDNSMessage(String value);

        void onNetworkWlanSSIDMessage(String value);

        void onNetworkWlanCountryMessage(String value);

        void onNetworkWlanFrequencyMessage(String value);

        void onNetworkWlanChannelMessage(String value);

        void onNetworkWlanSecurityMessage(String value);

        void onNetworkWlanPasswordMessage(String value);

        void onNetworkWlanAntennaMessage(String value);

        void onNetworkWlanRestrictionMessage(String value);
    }

    /**
     * Mixer values come from gb; random meters, polling, double tap, resync and documentation mode
     * are local SettingsRcf flags pushed at registration, the first, second and last also by their
     * send methods.
     */
    public interface SystemListener {
        void onSystemStartupModeMessage(int mode);

        /**
         * True only when the trimmed gb text equals OSC_PAR_WLAN_BRIDGE_LAN_NAT, whatever else the
         * mixer sends.
         */
        void onSystemWlanBridgeMessage(boolean on);

        void onSystemRandomMetersMessage(boolean on);

        void onSystemPollingMessage(boolean on);

        void onSystemFadersDoubleTapMessage(boolean on);

        void onSystemResyncDataOnReconnectionMessage(boolean on);

        void onSystemDocumentationModeMessage(boolean on);

        void onFirmwareVersionMessage(String firmwareVersion);
    }

    /**
     * onLoadMessage skips the listener that sent the load; exported counts and files arrive from
     * gb on OSC_EXPORTED_SHOWS_CHANNEL.
     */
    public interface ShowsListener {
        void onLoadMessage(int id);

        void onNameMessage(int id, String name);

        /**
         * count is the export items gb value truncated to an int; a file comes from the exported
         * file gb text parsed in onGbPlayRec.
         */
        void onExportedItems(int count);

        void onExportedFile(ExportedFile file);
    }

    /**
     * Same as ShowsListener, fed by the snapshots family and OSC_EXPORTED_SNAPSHOTS_CHANNEL.
     */
    public interface SnapshotsListener {
        void onLoadMessage(int id);

        void onNameMessage(int id, String name);

        void onExportedItems(int count);

        void onExportedFile(ExportedFile file);
    }

    /**
     * Names come from preset name messages of the multi-FX 3 family, exports from
     * OSC_EXPORTED_PATCHES_A_CHANNEL.
     */
    public interface PatchesAListener {
        void onNameMessage(int id, String name);

        void onExportedItems(int count);

        void onExportedFile(ExportedFile file);
    }

    /**
     * Names come from the multi-FX 5 family, exports from OSC_EXPORTED_PATCHES_B_CHANNEL.
     */
    public interface PatchesBListener {
        void onNameMessage(int id, String name);

        void onExportedItems(int count);

        void onExportedFile(ExportedFile file);
    }

    /**
     * Player gb values, the USB event shared with RecorderListener and the busy state derived from
     * the mixer busy parameter.
     */
    public interface PlayerListener {
        void onPlayerAutoPlayMessage(boolean value);

        void onPlayerCurrentDeviceMessage(int value);

        void onPlayerUSBEventMessage(int value);

        /**
         * An event with no value: the select folder parameter is in GB_EVENTS, so it is never
         * cached or replayed.
         */
        void onPlayerFolderSelectMessage();

        void onPlayerFoldersNumberMessage(int value);

        /**
         * index and name come from an "index|name" entry, which is also stored at that index in
         * getPlayerFolders.
         */
        void onPlayerFolderMessage(String value, int index);

        void onPlayerFilesNumberMessage(int value);

        /**
         * index and name come from an "index|name" entry, which is also stored at that index in
         * getPlayerFiles.
         */
        void onPlayerFileMessage(String value, int index);

        void onPlayerCurrentFolderMessage(String value);

        void onPlayerCurrentVolumeMessage(String value);

        void onPlayerPlayingFileMessage(String value);

        void onPlayerDurationMessage(int value);

        void onPlayerPlayingFolderMessage(String value);

        void onPlayerPlayingTitleMessage(String value);

        void onPlayerTimeMessage(int value);

        void onPlayerSelectedFileMessage(int value);

        void onPlayerStatusMessage(int value);

        void onPlayerPositionMessage(int value);

        /**
         * busy is true only when the busy level equals OSC_SYSTEM_BUSY_LEVEL_PLAYER; status is the
         * text after the first '|', empty when there is none.
         */
        void onPlayerBusyMessage(boolean busy, String status);
    }

    /**
     * Recorder gb values, the USB event and the recorder file list entries.
     */
    public interface RecorderListener {
        void onRecorderCurrentDeviceMessage(int value);

        void onRecorderUSBEventMessage(int status);

        void onRecorderFilesNumberMessage(int number);

        /**
         * position is the index of an "index|name" entry, also stored at that index in
         * getRecorderFiles.
         */
        void onRecorderFileMessage(String filename, int position);

        void onRecorderRecordingFileMessage(String filename);

        void onRecorderBlockSizeMessage(int value);

        void onRecorderRecordingBlocksMessage(int value);

        void onRecorderRemainingBlocksMessage(int value);

        void onRecorderRecordingMessage(boolean value);

        void onRecorderCurrentVolumeMessage(String value);
    }

    /**
     * Fed by the rec trim float on the rec page, channel 0, which sendRecorderGainMessage also
     * echoes.
     */
    public interface RecorderGainListener {
        void onRecorderGainMessage(float gain);
    }

    /**
     * Every value but the beat replays from mGb; the beat is an event and is never cached.
     */
    public interface MetronomeListener {
        void onMetronomeBPMMessage(int value);

        void onMetronomeTimeSignatureNumeratorMessage(int value);

        void onMetronomeTimeSignatureDenominatorMessage(int value);

        void onMetronomeFirstBeatMessage(int value);

        void onMetronomeBeatsMessage(int value);

        void onMetronomeBarsMessage(int value);

        void onMetronomeStatusMessage(boolean on);

        /**
         * Called on each beat event; the value it carries is not passed on.
         */
        void onMetronomeBeatMessage();
    }

    /**
     * Registered per meter index through registerMeterListener, outside the Listeners sets and
     * outside replay.
     */
    public interface MeterListener {
        /**
         * value is one element of a meter array, or a random value from 0 to 1 from refreshMeters
         * while random meters are on.
         */
        void onMeterMessage(float value);

        /**
         * Called every METERS_REFRESH_MS while the refresh loop runs, after the random value if
         * there is one.
         */
        void onMeterRefresh();
    }

    // ======================================================================
    // Listener interfaces: per channel (ChannelDispatcher) and per control (ControlDispatcher)
    // ======================================================================
    public interface ChannelViewListener {
        /**
         * Gets only the on/off controls of the gate, compressor and equalizer of its channel,
         * skipping both senders of a send.
         */
        void onGateOnOffMessage(boolean on);

        void onCompressorOnOffMessage(boolean on);

        void onEqualizerOnOffMessage(boolean on);
    }

    /**
     * Gain and trim share pg and frequency and on/off share hp, chosen by control; phantom comes
     * from gb through onPhantom and at registration.
     */
    public interface EffectPreListener {
        void onPreGainMessage(float value);

        void onTrimMessage(float value);

        void onFreqMessage(float value);

        void onOnOffMessage(boolean on);

        void onHiZMessage(boolean on);

        void onPhaseMessage(boolean on);

        void onPhantomMessage(boolean on);
    }

    /**
     * Every gate control other than on/off hands its raw float; preset ids come from current or
     * loaded preset messages of the gate family.
     */
    public interface EffectGateListener {
        void onAttackMessage(float value);

        void onReleaseMessage(float value);

        void onThresholdMessage(float value);

        void onRangeMessage(float value);

        void onOnOffMessage(boolean on);

        void onPresetMessage(int id);
    }

    /**
     * Every compressor control other than on/off hands its raw float; preset ids come from
     * messages of the compressor family.
     */
    public interface EffectCompressorListener {
        void onAttackMessage(float value);

        void onReleaseMessage(float value);

        void onThresholdMessage(float value);

        void onRatioMessage(float value);

        void onPostGainMessage(float value);

        void onCompressionMessage(float value);

        void onOnOffMessage(boolean on);

        void onPresetMessage(int id);
    }

    /**
     * Type and mode arrive truncated to ints; bands 1 and 4 have gain, frequency and smooth, bands
     * 2 and 3 gain, frequency and Q.
     */
    public interface EqualizerListener {
        void onTypeMessage(int value);

        void onModeMessage(int value);

        void onOnOffMessage(boolean on);

        void onB1GainMessage(float value);

        void onB1FreqMessage(float value);

        void onB1SmoothMessage(float value);

        void onB2GainMessage(float value);

        void onB2FreqMessage(float value);

        void onB2QMessage(float value);

        void onB3GainMessage(float value);

        void onB3FreqMessage(float value);

        void onB3QMessage(float value);

        void onB4GainMessage(float value);

        void onB4FreqMessage(float value);

        void onB4SmoothMessage(float value);

        void onPresetMessage(int id);
    }

    /**
     * The type arrives on every send effect channel whenever the shared type channel changes;
     * on/off and parameters come from this channel's own controls.
     */
    public interface SendEffectListener {
        void onPresetMessage(int id);

        void onTypeMessage(int id);

        void onOnOffMessage(boolean on);

        /**
         * index is the raw control number; the on/off control goes to onOnOffMessage instead.
         */
        void onParameterMessage(int index, float value);
    }

    /**
     * On/off is one control of the effect channel; every other control arrives as a parameter with
     * its raw number.
     */
    public interface MultiFxEffectListener {
        void onOnOffMessage(boolean on);

        void onParameterMessage(int index, float value);
    }

    /**
     * order is the float value of the order channel truncated to an int.
     */
    public interface MultiFxOrderListener {
        void onOrderMessage(int order);
    }

    public interface MultiFxBoostListener {
        void onBoostOnMessage(boolean on);
    }

    /**
     * Preset ids of both multi-FX families, and the documentation mode flag at registration and
     * from sendSystemDocumentationModeMessage.
     */
    public interface MultiFxListener {
        void onPresetMessage(int presetId);

        void onSystemDocumentationModeMessage(boolean on);
    }

    /**
     * Its on/off is the tw valve warmer type on OSC_MASTER_PROCESSOR_ONOFF_CONTROL, checked before
     * the valve warmer's own controls.
     */
    public interface MasterProcessorListener {
        void onOnOffMessage(boolean on);

        void onPresetMessage(int id);
    }

    /**
     * band counts from 0: control k arrives as band k - 1, and a send of band b goes out as
     * control b + 1.
     */
    public interface GraphicEqualizerListener {
        void onOnOffMessage(boolean on);

        void onPresetMessage(int id);

        void onBandMessage(int band, float value);
    }

    /**
     * Any control other than on/off and boost is taken as the out ceiling.
     */
    public interface MaximizerListener {
        void onOnOffMessage(boolean on);

        void onBoostMessage(float value);

        void onOutCeilingMessage(float value);
    }

    /**
     * Any control other than on/off and focus is taken as process.
     */
    public interface XciterListener {
        void onOnOffMessage(boolean on);

        void onFocusMessage(float value);

        void onProcessMessage(float value);
    }

    /**
     * Any control other than on/off is taken as drive.
     */
    public interface ValveWarmerListener {
        void onOnOffMessage(boolean on);

        void onDriveMessage(float value);
    }

    /**
     * Only control 0 of a strip; a DCA strip's dg fader and mg mute arrive here as fader and mute.
     */
    public interface StripListener {
        /**
         * channel is the strip's own channel number; the name comes from the gb name parameters
         * through onChannelName or from the cached name arrays.
         */
        void onNameMessage(int channel, String name);

        void onFaderMessage(float value);

        void onPanMessage(float value);

        void onMuteMessage(boolean on);

        void onSoloMessage(boolean on);

        void onPrePostMessage(boolean on);

        /**
         * All strips of one phantom group share one switch: turning on the group of channels 1..4
         * calls this on the strips of channels 1 to 4.
         */
        void onPhantomMessage(boolean on);

        /**
         * group is the sg value truncated to an int.
         */
        void onDCAGroupMessage(int group);
    }

    // ======================================================================
    // Listener bookkeeping: one set per listener type, callbacks over a copy, the sender(s) left out.
    // While mOnly is set (replay of the cached state to a new listener) only that listener is called.
    // ======================================================================
    private Object mOnly;

    /**
     * One instance for the dispatcher's global listeners and one per channel or strip dispatcher;
     * all read the outer mOnly, so one replay limits every one of them.
     */
    private class Listeners {
        /**
         * A LinkedHashSet per type keeps registration order and ignores a second add of the same
         * listener.
         */
        private final Map<Class<?>, Set<Object>> mSets = new HashMap<>();

        /**
         * Creates the set on first lookup, so removing a listener of a type never registered
         * removes nothing from an empty set.
         */
        Set<Object> get(Class<?> type) {
            Set<Object> set = mSets.get(type);
            if (set == null) {
                mSets.put(type, set = new LinkedHashSet<>());
            }
            return set;
        }

        void add(Class<?> type, Object l) {
            // A null listener is dropped here, so get never returns null entries.
            if (l != null) {
                get(type).add(l);
            }
        }

        void remove(Class<?> type, Object l) {
            get(type).remove(l);
        }

        /** A copy of the listeners of the type to call: the sender(s) left out, while a replay runs only mOnly. */
        <L> List<L> get(Class<L> type, Object s1, Object s2) {
            // A fresh list, so a callback that registers or unregisters listeners does not disturb
            // the caller's loop over it.
            final List<L> listeners = new ArrayList<>();
            for (Object l : get(type)) {
                // Identity checks, not equals. Example: with listeners A and B, mOnly set to A
                // gives [A]; mOnly null and sender B also gives [A].
                if (l != s1 && l != s2 && (mOnly == null || l == mOnly)) {
                    listeners.add(type.cast(l));
                }
            }
            return listeners;
        }
    }

    // ======================================================================
    // Nested classes
    // ======================================================================
    /** A file of exported items on the mixer's USB device (gb 180 "index|filename|item1|..."). */
    public static class ExportedFile {
        private final int mId;
        private final String mName;
        private final Preset[] mItems;

        /**
         * id is the first field of the gb text, name the second and items the rest, numbered from
         * 1 as presets.
         */
        public ExportedFile(int id, String name, Preset[] items) {
            mId = id;
            mName = name;
            mItems = items;
        }

        public int getId() {
            return mId;
        }

        public Preset[] getItems() {
            return mItems;
        }

        /**
         * List rows show the file name.
         */
        @Override
        public String toString() {
            return mName;
        }
    }

    /**
     * One cached float message, holding what replayValues needs to send it through onFloat again.
     */
    private static class Value {
        final String mType;
        final int mControl;
        final float mValue;

        Value(String type, int control, float value) {
            mType = type;
            mControl = control;
            mValue = value;
        }
    }

    /** Page-wide requests. */
    public class PageDispatcher {
        private final int mPage;

        PageDispatcher(int page) {
            mPage = page;
        }

        /**
         * Asks OscManager to resend the page; the answers come back through onFloatMessage and are
         * cached like any other value.
         */
        public void sendUpdate(OscManager mgr) {
            mgr.requestUpdate(mPage);
        }

        /**
         * The same request as sendUpdate.
         */
        public void sendFadersUpdate(OscManager mgr) {
            sendUpdate(mgr);
        }

        /**
         * Asks for the play/rec update whatever page this dispatcher holds.
         */
        public void sendPlayerRecUpdate(OscManager mgr) {
            mgr.requestUpdate(OscManager.OSC_UPDATE_PLAYREC_CONTROL);
        }

        /**
         * Show names first, then the current show.
         */
        public void sendShowsUpdate(OscManager mgr) {
            mgr.requestShows();
            mgr.requestCurrentShow();
        }

        public void sendSnapshotsUpdate(OscManager mgr) {
            mgr.requestSnapshots();
        }

        public void sendMultiFx3Update(OscManager mgr) {
            mgr.requestMultiFx3();
        }

        public void sendMultiFx5Update(OscManager mgr) {
            mgr.requestMultiFx5();
        }
    }

    /** A strip control (page, channel, 0): fader, pan, mute, solo, pre/post, name, phantom, DCA. */
    public class ControlDispatcher {
        private final int mPage;
        private final int mChannel;
        /**
         * Only StripListener sets live here; the strip's values sit in the ChannelDispatcher of
         * the same page and channel.
         */
        private final Listeners mListeners = new Listeners();

        ControlDispatcher(int page, int channel) {
            mPage = page;
            mChannel = channel;
        }

        /**
         * Used by onFloat, onPhantom and onChannelName; s1 and s2 are the senders to skip,
         * compared by identity.
         */
        List<StripListener> listeners(Object s1, Object s2) {
            return mListeners.get(StripListener.class, s1, s2);
        }

        /**
         * Adds l, then pushes the cached values straight to it without replay, so no other strip
         * listener is called.
         */
        public void registerStripListener(StripListener l) {
            mListeners.add(StripListener.class, l);
            refreshStripListener(l);
        }

        public void unregisterStripListener(StripListener l) {
            mListeners.remove(StripListener.class, l);
        }

        /** Pushes the cached values of this strip to the listener. */
        public void refreshStripListener(final StripListener l) {
            // getChannel creates the channel dispatcher if missing, so a strip shown before any
            // value arrived finds an empty map and gets nothing.
            final Map<String, Value> values = getChannel(mPage, mChannel).mValues;
            for (String type : STRIP_TYPES) {
                // Only control 0 counts, under the key onFloat stores; a DCA strip's dg fader is
                // also under the fd key, because onFloat maps dg to fd before caching.
                final Value v = values.get(type + "_0");
                if (v != null) {
                    onStrip(l, type, v.mValue);
                }
            }
            // Channels 1..8 only; mGb holds the phantom value as text, read as on when it
            // truncates to non-zero.
            final int phantom = getPhantomControl(mChannel);
            if (phantom > 0 && mGb.containsKey(phantom)) {
                l.onPhantomMessage(toBoolean(mGb.get(phantom)));
            }
            // null when getNameControl finds no name parameter for the strip, and then no name is
            // pushed.
            final String name = getStripName(mPage, mChannel);
            if (name != null) {
                l.onNameMessage(mChannel, name);
            }
        }

        /**
         * Goes through the channel dispatcher, so the value is cached and echoed like any float
         * send; dcaType turns fd into dg and mt into mg on a DCA strip.
         */
        private void send(OscManager mgr, Object s1, Object s2, String type, float value) {
            getChannel(mPage, mChannel).send(mgr, s1, s2, dcaType(mPage, mChannel, type), 0, value);
        }

        public void sendFaderMessage(OscManager mgr, StripListener sender, float value) {
            send(mgr, sender, null, OscManager.OSC_FADERS, value);
        }

        public void sendPanMessage(OscManager mgr, StripListener sender, float value) {
            send(mgr, sender, null, OscManager.OSC_PANS, value);
        }

        public void sendMuteMessage(OscManager mgr, StripListener sender, boolean on) {
            send(mgr, sender, null, OscManager.OSC_MUTE, toFloat(on));
        }

        /**
         * other is a fast view that shows the same mute; it is left out of the local echo together
         * with the sender.
         */
        public void sendMuteMessage(OscManager mgr, StripListener sender, FastListener other, boolean on) {
            send(mgr, sender, other, OscManager.OSC_MUTE, toFloat(on));
        }

        public void sendSoloMessage(OscManager mgr, StripListener sender, boolean on) {
            send(mgr, sender, null, OscManager.OSC_SOLO, toFloat(on));
        }

        public void sendPrePostMessage(OscManager mgr, StripListener sender, boolean on) {
            send(mgr, sender, null, OscManager.OSC_PREPOST, toFloat(on));
        }

        public void sendChannelNameMessage(OscManager mgr, StripListener sender, String name) {
            // Strips with no name parameter send nothing; the local echo through onGb updates the
            // name arrays and the other strip listeners.
            final int control = getNameControl(mPage, mChannel);
            if (control > 0) {
                // A null name is sent and cached as an empty string.
                setGb(mgr, sender, control, name == null ? "" : name);
            }
        }
    }

    /** A channel (page, channel): the processing blocks, effects and presets. */
    public class ChannelDispatcher {
        private final int mPage;
        private final int mChannel;
        private final Listeners mListeners = new Listeners();
        /**
         * Last value per "type_control" key plus one "pc#family" entry per preset family;
         * insertion order is the replay order, and a later value keeps its key's place.
         */
        private final Map<String, Value> mValues = new LinkedHashMap<>();

        ChannelDispatcher(int page, int channel) {
            mPage = page;
            mChannel = channel;
        }

        <L> List<L> listeners(Class<L> type, Object s1, Object s2) {
            return mListeners.get(type, s1, s2);
        }

        /**
         * Sends to the mixer first, then runs the same value through onFloat as if it had come
         * back, skipping s1 and s2.
         */
        void send(OscManager mgr, Object s1, Object s2, String type, int control, float value) {
            mgr.sendFloatMessage(mPage, mChannel, type, control, value);
            // mOnly is cleared for the echo, so a send made from inside a replay callback still
            // reaches every other listener; the finally block restores it so the replay stays
            // limited afterwards.
            final Object only = mOnly;
            mOnly = null;
            try {
                onFloat(mPage, mChannel, type, control, value, s1, s2);
            } finally {
                mOnly = only;
            }
        }

        /**
         * Only one sender to skip.
         */
        private void send(OscManager mgr, Object sender, String type, int control, float value) {
            send(mgr, sender, null, type, control, value);
        }

        /**
         * Over a copy, since listener callbacks can send and add new keys to mValues while the
         * replay runs.
         */
        void replayValues() {
            for (Value v : new ArrayList<>(mValues.values())) {
                // No senders: mOnly alone decides who hears the replayed value.
                onFloat(mPage, mChannel, v.mType, v.mControl, v.mValue, null, null);
            }
        }

        /** Adds the listener, asks for the current preset of the family (if any) and replays the cache. */
        private void register(OscManager mgr, Class<?> type, Object l, float family) {
            // The listener is added before the replay, so the replay limited to it through mOnly
            // can reach it.
            mListeners.add(type, l);
            // A family of 0 means no preset request, only the cache replay.
            if (family != 0) {
                // Control 0 with the family as value; the mixer's answer comes back as a preset
                // message that onFloat caches under "pc#family".
                mgr.sendFloatMessage(mPage, mChannel, OscManager.OSC_CURRENT_PRESET, 0, family);
            }
            // Replays only this channel's cached floats; gb values are not replayed here.
            replay(l, this);
        }

        /**
         * No OscManager is needed, since a family of 0 sends nothing.
         */
        private void register(Class<?> type, Object l) {
            register(null, type, l, 0);
        }

        private void loadPreset(OscManager mgr, Object sender, float family, int id) {
            // The preset id is the control and the family the value; the local echo caches it as
            // the family's current preset and tells the family's listeners except the sender.
            send(mgr, sender, OscManager.OSC_LOAD_PRESET, id, family);
        }

        private void savePreset(OscManager mgr, Object sender, float family, int id, String name) {
            // With a name, np goes out first on the preset name page with the family as channel
            // and the local preset is renamed; the save command follows and has no local echo.
            if (name != null) {
                mgr.sendStringMessage(OscManager.OSC_PRESET_NAME_PAGE, (int) family,
                        OscManager.OSC_PRESET_NAME, id, name);
                onPresetName((int) family, id, name, sender);
            }
            mgr.sendFloatMessage(mPage, mChannel, OscManager.OSC_SAVE_PRESET, id, family);
        }

        private void update(OscManager mgr, int control) {
            // Asks for one part of the channel, chosen by control, with value 0; answers arrive as
            // normal float values.
            mgr.sendFloatMessage(mPage, mChannel, OscManager.OSC_UPDATE, control, 0f);
        }

        // ---- registration
        public void registerChannelViewListener(ChannelViewListener l) {
            register(ChannelViewListener.class, l);
        }

        public void unregisterChannelViewListener(ChannelViewListener l) {
            mListeners.remove(ChannelViewListener.class, l);
        }

        public void registerEffectPreListener(EffectPreListener l) {
            register(EffectPreListener.class, l);
            // Phantom is a gb value and not in mValues, so it is pushed here after the channel
            // replay, and only for channels 1..8.
            final int phantom = getPhantomControl(mChannel);
            if (phantom > 0 && mGb.containsKey(phantom)) {
                l.onPhantomMessage(toBoolean(mGb.get(phantom)));
            }
        }

        public void unregisterEffectPreListener(EffectPreListener l) {
            mListeners.remove(EffectPreListener.class, l);
        }

        public void registerMultiFxBoostListener(MultiFxBoostListener l) {
            register(MultiFxBoostListener.class, l);
        }

        public void unregisterMultiFxBoostListener(MultiFxBoostListener l) {
            mListeners.remove(MultiFxBoostListener.class, l);
        }

        public void registerMultiFxEffectListener(MultiFxEffectListener l) {
            register(MultiFxEffectListener.class, l);
        }

        public void unregisterMultiFxEffectListener(MultiFxEffectListener l) {
            mListeners.remove(MultiFxEffectListener.class, l);
        }

        public void registerMultiFxOrderListener(MultiFxOrderListener l) {
            register(MultiFxOrderListener.class, l);
        }

        public void unregisterMultiFxOrderListener(MultiFxOrderListener l) {
            mListeners.remove(MultiFxOrderListener.class, l);
        }

        public void registerEffectGateListener(OscManager mgr, EffectGateListener l) {
            // The gate family value makes the mixer report the gate's current preset, answered
            // through onPreset.
            register(mgr, EffectGateListener.class, l, OscManager.OSC_CURRENT_PRESET_GATE_VALUE);
        }

        public void unregisterEffectGateListener(EffectGateListener l) {
            mListeners.remove(EffectGateListener.class, l);
        }

        public void registerEffectCompressorListener(OscManager mgr, EffectCompressorListener l) {
            // The compressor family value asks for the compressor's current preset.
            register(mgr, EffectCompressorListener.class, l, OscManager.OSC_CURRENT_PRESET_COMPRESSOR_VALUE);
        }

        public void unregisterEffectCompressorListener(EffectCompressorListener l) {
            mListeners.remove(EffectCompressorListener.class, l);
        }

        public void registerEqualizerListener(OscManager mgr, EqualizerListener l) {
            // The equalizer family value asks for the equalizer's current preset.
            register(mgr, EqualizerListener.class, l, OscManager.OSC_CURRENT_PRESET_EQUALIZER_VALUE);
        }

        public void unregisterEqualizerListener(EqualizerListener l) {
            mListeners.remove(EqualizerListener.class, l);
        }

        public void registerGraphicEqualizerListener(OscManager mgr, GraphicEqualizerListener l) {
            // The graphic equalizer family value asks for its current preset.
            register(mgr, GraphicEqualizerListener.class, l, OscManager.OSC_CURRENT_PRESET_GRAPHIC_EQUALIZER_VALUE);
        }

        public void unregisterGraphicEqualizerListener(GraphicEqualizerListener l) {
            mListeners.remove(GraphicEqualizerListener.class, l);
        }

        public void registerMasterProcessorListener(OscManager mgr, MasterProcessorListener l) {
            // The master processor family value asks for its current preset.
            register(mgr, MasterProcessorListener.class, l, OscManager.OSC_CURRENT_PRESET_MASTER_PROCESSOR_VALUE);
        }

        public void unregisterMasterProcessorListener(MasterProcessorListener l) {
            mListeners.remove(MasterProcessorListener.class, l);
        }

        public void registerMaximizerListener(OscManager mgr, MaximizerListener l) {
            // Family 0: the maximizer, valve warmer and Xciter have no preset request, only the
            // cache replay of this channel.
            register(mgr, MaximizerListener.class, l, 0);
        }

        public void registerValveWarmerListener(OscManager mgr, ValveWarmerListener l) {
            register(mgr, ValveWarmerListener.class, l, 0);
        }

        public void registerXciterListener(OscManager mgr, XciterListener l) {
            register(mgr, XciterListener.class, l, 0);
        }

        public void registerSendEffectListener(OscManager mgr, SendEffectListener l) {
            // The family depends on which send effect channel this is, through OscManager.
            register(mgr, SendEffectListener.class, l, OscManager.getCurrentPresetSendEffectValue(mChannel));
            // The type lives on the shared type channel, so its cached value is replayed too;
            // onEffect then hands it to this channel's send effect listeners, l alone while mOnly
            // is set.
            replay(l, getChannel(OscManager.OSC_SEND_PAGE, OscManager.OSC_SEND_EFFECT_TYPE_CHANNEL));
        }

        public void unregisterSendEffectListener(SendEffectListener l) {
            mListeners.remove(SendEffectListener.class, l);
        }

        public void registerMultiFxListener(OscManager mgr, MultiFxListener l) {
            register(mgr, MultiFxListener.class, l, OscManager.getCurrentPresetMultiFxValue(mChannel));
            // The local flag from SettingsRcf is pushed straight to l after the replay.
            l.onSystemDocumentationModeMessage(SettingsRcf.getInstance().getSystemDocumentationMode());
        }

        public void unregisterMultiFxListener(MultiFxListener l) {
            mListeners.remove(MultiFxListener.class, l);
        }

        // ---- pre (1, ch)
        public void sendPreGainMessage(OscManager mgr, EffectPreListener s, float v) {
            // The pre block skips only the sender in the echo, since onFloat passes null as the
            // second sender for pre values.
            send(mgr, s, OscManager.OSC_PRE_GAIN, OscManager.OSC_PRE_GAIN_CONTROL, v);
        }

        public void sendPreTrimMessage(OscManager mgr, EffectPreListener s, float v) {
            send(mgr, s, OscManager.OSC_PRE_TRIM, OscManager.OSC_PRE_TRIM_CONTROL, v);
        }

        public void sendPreFreqMessage(OscManager mgr, EffectPreListener s, float v) {
            send(mgr, s, OscManager.OSC_PRE_FREQ, OscManager.OSC_PRE_FREQ_CONTROL, v);
        }

        public void sendPreOnOffMessage(OscManager mgr, EffectPreListener s, boolean v) {
            // Booleans go out as 1 or 0.
            send(mgr, s, OscManager.OSC_PRE_ONOFF, OscManager.OSC_PRE_ONOFF_CONTROL, toFloat(v));
        }

        public void sendPreHiZMessage(OscManager mgr, EffectPreListener s, boolean v) {
            send(mgr, s, OscManager.OSC_PRE_HIZ, OscManager.OSC_PRE_HIZ_CONTROL, toFloat(v));
        }

        public void sendPrePhaseMessage(OscManager mgr, EffectPreListener s, boolean v) {
            send(mgr, s, OscManager.OSC_PRE_PHASE, OscManager.OSC_PRE_PHASE_CONTROL, toFloat(v));
        }

        public void sendPreDynUpdate(OscManager mgr) {
            // Requests only: nothing is cached until the answers arrive as float values.
            update(mgr, OscManager.OSC_UPDATE_PREDYN_CONTROL);
        }

        public void sendSendUpdate(OscManager mgr) {
            update(mgr, OscManager.OSC_UPDATE_SEND_CONTROL);
        }

        // ---- gate (1, ch)
        public void sendGateOnOffMessage(OscManager mgr, EffectGateListener s1, ChannelViewListener s2, boolean v) {
            // s2, the channel view that also shows this switch, is left out of the echo along with
            // s1.
            send(mgr, s1, s2, OscManager.OSC_GATE, OscManager.OSC_GATE_ONOFF_CONTROL, toFloat(v));
        }

        public void sendGateAttackMessage(OscManager mgr, EffectGateListener s, float v) {
            send(mgr, s, OscManager.OSC_GATE, OscManager.OSC_GATE_ATTACK_CONTROL, v);
        }

        public void sendGateReleaseMessage(OscManager mgr, EffectGateListener s, float v) {
            send(mgr, s, OscManager.OSC_GATE, OscManager.OSC_GATE_RELEASE_CONTROL, v);
        }

        public void sendGateThresholdMessage(OscManager mgr, EffectGateListener s, float v) {
            send(mgr, s, OscManager.OSC_GATE, OscManager.OSC_GATE_THRESHOLD_CONTROL, v);
        }

        public void sendGateRangeMessage(OscManager mgr, EffectGateListener s, float v) {
            send(mgr, s, OscManager.OSC_GATE, OscManager.OSC_GATE_RANGE_CONTROL, v);
        }

        public void sendGateLoadPresetMessage(OscManager mgr, EffectGateListener s, int id) {
            // The gate family value as value and the preset id as control.
            loadPreset(mgr, s, OscManager.OSC_LOAD_PRESET_GATE_VALUE, id);
        }

        // ---- compressor (1, ch)
        public void sendCompressorOnOffMessage(OscManager mgr, EffectCompressorListener s1, ChannelViewListener s2,
                boolean v) {
            // s2, the channel view showing the compressor switch, is skipped along with s1.
            send(mgr, s1, s2, OscManager.OSC_COMPRESSOR, OscManager.OSC_COMPRESSOR_ONOFF_CONTROL, toFloat(v));
        }

        public void sendCompressorAttackMessage(OscManager mgr, EffectCompressorListener s, float v) {
            send(mgr, s, OscManager.OSC_COMPRESSOR, OscManager.OSC_COMPRESSOR_ATTACK_CONTROL, v);
        }

        public void sendCompressorReleaseMessage(OscManager mgr, EffectCompressorListener s, float v) {
            send(mgr, s, OscManager.OSC_COMPRESSOR, OscManager.OSC_COMPRESSOR_RELEASE_CONTROL, v);
        }

        public void sendCompressorThresholdMessage(OscManager mgr, EffectCompressorListener s, float v) {
            send(mgr, s, OscManager.OSC_COMPRESSOR, OscManager.OSC_COMPRESSOR_THRESHOLD_CONTROL, v);
        }

        public void sendCompressorRatioMessage(OscManager mgr, EffectCompressorListener s, float v) {
            send(mgr, s, OscManager.OSC_COMPRESSOR, OscManager.OSC_COMPRESSOR_RATIO_CONTROL, v);
        }

        public void sendCompressorPostGainMessage(OscManager mgr, EffectCompressorListener s, float v) {
            send(mgr, s, OscManager.OSC_COMPRESSOR, OscManager.OSC_COMPRESSOR_POSTGAIN_CONTROL, v);
        }

        public void sendCompressorCompressionMessage(OscManager mgr, EffectCompressorListener s, float v) {
            send(mgr, s, OscManager.OSC_COMPRESSOR, OscManager.OSC_COMPRESSOR_COMPRESSION_CONTROL, v);
        }

        public void sendCompressorLoadPresetMessage(OscManager mgr, EffectCompressorListener s, int id) {
            // The compressor family value with the preset id as control.
            loadPreset(mgr, s, OscManager.OSC_LOAD_PRESET_COMPRESSOR_VALUE, id);
        }

        // ---- equalizer (1|13|26, ch)
        public void sendEqualizerTypeMessage(OscManager mgr, EqualizerListener s, int v) {
            // The int type goes out as a float, e.g. type 2 as 2.0, and onEqualizer truncates it
            // back to 2.
            send(mgr, s, OscManager.OSC_EQUALIZER, OscManager.OSC_EQUALIZER_TYPE_CONTROL, v);
        }

        public void sendEqualizerModeMessage(OscManager mgr, EqualizerListener s, int v) {
            send(mgr, s, OscManager.OSC_EQUALIZER, OscManager.OSC_EQUALIZER_MODE_CONTROL, v);
        }

        public void sendEqualizerOnOffMessage(OscManager mgr, EqualizerListener s1, ChannelViewListener s2, boolean v) {
            // s2, the channel view showing the equalizer switch, is skipped along with s1.
            send(mgr, s1, s2, OscManager.OSC_EQUALIZER, OscManager.OSC_EQUALIZER_ONOFF_CONTROL, toFloat(v));
        }

        public void sendEqualizerB1GainMessage(OscManager mgr, EqualizerListener s, float v) {
            send(mgr, s, OscManager.OSC_EQUALIZER, OscManager.OSC_EQUALIZER_B1_GAIN_CONTROL, v);
        }

        public void sendEqualizerB1FreqMessage(OscManager mgr, EqualizerListener s, float v) {
            send(mgr, s, OscManager.OSC_EQUALIZER, OscManager.OSC_EQUALIZER_B1_FREQ_CONTROL, v);
        }

        public void sendEqualizerB1SmoothMessage(OscManager mgr, EqualizerListener s, float v) {
            send(mgr, s, OscManager.OSC_EQUALIZER, OscManager.OSC_EQUALIZER_B1_SMOOTH_CONTROL, v);
        }

        public void sendEqualizerB2GainMessage(OscManager mgr, EqualizerListener s, float v) {
            send(mgr, s, OscManager.OSC_EQUALIZER, OscManager.OSC_EQUALIZER_B2_GAIN_CONTROL, v);
        }

        public void sendEqualizerB2FreqMessage(OscManager mgr, EqualizerListener s, float v) {
            send(mgr, s, OscManager.OSC_EQUALIZER, OscManager.OSC_EQUALIZER_B2_FREQ_CONTROL, v);
        }

        public void sendEqualizerB2QMessage(OscManager mgr, EqualizerListener s, float v) {
            send(mgr, s, OscManager.OSC_EQUALIZER, OscManager.OSC_EQUALIZER_B2_Q_CONTROL, v);
        }

        public void sendEqualizerB3GainMessage(OscManager mgr, EqualizerListener s, float v) {
            send(mgr, s, OscManager.OSC_EQUALIZER, OscManager.OSC_EQUALIZER_B3_GAIN_CONTROL, v);
        }

        public void sendEqualizerB3FreqMessage(OscManager mgr, EqualizerListener s, float v) {
            send(mgr, s, OscManager.OSC_EQUALIZER, OscManager.OSC_EQUALIZER_B3_FREQ_CONTROL, v);
        }

        public void sendEqualizerB3QMessage(OscManager mgr, EqualizerListener s, float v) {
            send(mgr, s, OscManager.OSC_EQUALIZER, OscManager.OSC_EQUALIZER_B3_Q_CONTROL, v);
        }

        public void sendEqualizerB4GainMessage(OscManager mgr, EqualizerListener s, float v) {
            send(mgr, s, OscManager.OSC_EQUALIZER, OscManager.OSC_EQUALIZER_B4_GAIN_CONTROL, v);
        }

        public void sendEqualizerB4FreqMessage(OscManager mgr, EqualizerListener s, float v) {
            send(mgr, s, OscManager.OSC_EQUALIZER, OscManager.OSC_EQUALIZER_B4_FREQ_CONTROL, v);
        }

        public void sendEqualizerB4SmoothMessage(OscManager mgr, EqualizerListener s, float v) {
            send(mgr, s, OscManager.OSC_EQUALIZER, OscManager.OSC_EQUALIZER_B4_SMOOTH_CONTROL, v);
        }

        public void sendEqualizerLoadPresetMessage(OscManager mgr, EqualizerListener s, int id) {
            loadPreset(mgr, s, OscManager.OSC_LOAD_PRESET_EQUALIZER_VALUE, id);
        }

        public void sendEqualizerSavePresetMessage(OscManager mgr, EqualizerListener s, int id, String name) {
            // The same family value as sendEqualizerLoadPresetMessage, with the name first when
            // one is given.
            savePreset(mgr, s, OscManager.OSC_LOAD_PRESET_EQUALIZER_VALUE, id, name);
        }

        public void sendEqUpdate(OscManager mgr) {
            update(mgr, OscManager.OSC_UPDATE_EQ_CONTROL);
        }

        // ---- master processor (0, 0)
        public void sendGraphicEqualizerOnOffMessage(OscManager mgr, GraphicEqualizerListener s, boolean v) {
            send(mgr, s, OscManager.OSC_GRAPHIC_EQUALIZER, OscManager.OSC_GRAPHIC_EQUALIZER_ONOFF_CONTROL, toFloat(v));
        }

        public void sendGraphicEqualizerBandMessage(OscManager mgr, GraphicEqualizerListener s, int band, float v) {
            // Band b goes out as control b + 1 and onMasterProcessor subtracts 1 again: band 0
            // travels as control 1.
            send(mgr, s, OscManager.OSC_GRAPHIC_EQUALIZER, band + 1, v);
        }

        public void sendGraphicEqualizerLoadPresetMessage(OscManager mgr, GraphicEqualizerListener s, int id) {
            loadPreset(mgr, s, OscManager.OSC_LOAD_PRESET_GRAPHIC_EQUALIZER_VALUE, id);
        }

        public void sendGraphicEqualizerSavePresetMessage(OscManager mgr, GraphicEqualizerListener s, int id,
                String name) {
            // The name, when given, goes out before the save, as savePreset orders it.
            savePreset(mgr, s, OscManager.OSC_SAVE_PRESET_GRAPHIC_EQUALIZER_VALUE, id, name);
        }

        public void sendMasterProcessorOnOffMessage(OscManager mgr, MasterProcessorListener s, boolean v) {
            // Skips only the sender; onMasterProcessor reads this control of the tw type as the
            // master processor switch.
            send(mgr, s, OscManager.OSC_MASTER_PROCESSOR, OscManager.OSC_MASTER_PROCESSOR_ONOFF_CONTROL, toFloat(v));
        }

        public void sendMasterProcessorLoadPresetMessage(OscManager mgr, MasterProcessorListener s, int id) {
            loadPreset(mgr, s, OscManager.OSC_LOAD_PRESET_MASTER_PROCESSOR_VALUE, id);
        }

        public void sendMasterProcessorUpdate(OscManager mgr) {
            // Requests the whole page of this dispatcher.
            mgr.requestUpdate(mPage);
        }

        public void sendMaximizerOnOffMessage(OscManager mgr, MaximizerListener s, boolean v) {
            send(mgr, s, OscManager.OSC_MAXIMIZER, OscManager.OSC_MAXIMIZER_ONOFF_CONTROL, toFloat(v));
        }

        public void sendMaximizerBoostMessage(OscManager mgr, MaximizerListener s, float v) {
            send(mgr, s, OscManager.OSC_MAXIMIZER, OscManager.OSC_MAXIMIZER_BOOST_CONTROL, v);
        }

        public void sendMaximizerOutCeilingMessage(OscManager mgr, MaximizerListener s, float v) {
            send(mgr, s, OscManager.OSC_MAXIMIZER, OscManager.OSC_MAXIMIZER_OUTCEILING_CONTROL, v);
        }

        public void sendXciterOnOffMessage(OscManager mgr, XciterListener s, boolean v) {
            send(mgr, s, OscManager.OSC_XCITER, OscManager.OSC_XCITER_ONOFF_CONTROL, toFloat(v));
        }

        public void sendXciterFocusMessage(OscManager mgr, XciterListener s, float v) {
            send(mgr, s, OscManager.OSC_XCITER, OscManager.OSC_XCITER_FOCUS_CONTROL, v);
        }

        public void sendXciterProcessMessage(OscManager mgr, XciterListener s, float v) {
            send(mgr, s, OscManager.OSC_XCITER, OscManager.OSC_XCITER_PROCESS_CONTROL, v);
        }

        public void sendValveWarmerOnOffMessage(OscManager mgr, ValveWarmerListener s, boolean v) {
            send(mgr, s, OscManager.OSC_VALVEWARMER, OscManager.OSC_VALVEWARMER_ONOFF_CONTROL, toFloat(v));
        }

        public void sendValveWarmerDriveMessage(OscManager mgr, ValveWarmerListener s, float v) {
            send(mgr, s, OscManager.OSC_VALVEWARMER, OscManager.OSC_VALVEWARMER_DRIVE_CONTROL, v);
        }

        // ---- send effects (11, ch)
        public void sendSendEffectOnOffMessage(OscManager mgr, SendEffectListener s, boolean v) {
            send(mgr, s, OscManager.OSC_SEND_EFFECT, OscManager.OSC_SEND_EFFECT_ONOFF_CONTROL, toFloat(v));
        }

        public void sendSendEffectParameterMessage(OscManager mgr, SendEffectListener s, int index, float v) {
            // index is the raw control number on this send effect channel.
            send(mgr, s, OscManager.OSC_SEND_EFFECT, index, v);
        }

        public void sendSendEffectTypeMessage(OscManager mgr, SendEffectListener s, int typeId) {
            // The type is control 0 on the shared type channel; its echo reaches the send effect
            // listeners of every effect channel except s.
            getChannel(OscManager.OSC_SEND_PAGE, OscManager.OSC_SEND_EFFECT_TYPE_CHANNEL).send(mgr, s,
                    OscManager.OSC_SEND_EFFECT, 0, typeId);
        }

        public void sendSendEffectLoadPresetMessage(OscManager mgr, SendEffectListener s, int id) {
            // The family depends on the effect channel through OscManager.
            loadPreset(mgr, s, OscManager.getLoadPresetSendEffectValue(mChannel), id);
        }

        // ---- multi-FX: (28..31, 0) order, (28..31, 1..5) effects, (28..31, 6) boost, (1, mfx) presets
        public void sendMultiFxEffectOnOffMessage(OscManager mgr, MultiFxEffectListener s, boolean v) {
            send(mgr, s, OscManager.OSC_MULTIFX_EFFECT, OscManager.OSC_MULTIFX_EFFECT_ONOFF_CONTROL, toFloat(v));
        }

        public void sendMultiFxEffectParameterMessage(OscManager mgr, MultiFxEffectListener s, int index, float v) {
            send(mgr, s, OscManager.OSC_MULTIFX_EFFECT, index, v);
        }

        public void sendMultiFxOrderMessage(OscManager mgr, MultiFxOrderListener s, int order) {
            // The order value goes out as a float control of this channel.
            send(mgr, s, OscManager.OSC_MULTIFX_EFFECT, OscManager.OSC_MULTIFX_ORDER_SELECT_CONTROL, order);
        }

        public void sendMultiFxBoostMessage(OscManager mgr, MultiFxBoostListener s, boolean v) {
            send(mgr, s, OscManager.OSC_MULTIFX_EFFECT, OscManager.OSC_MULTIFX_BOOST_CONTROL, toFloat(v));
        }

        public void sendMultiFxLoadPresetMessage(OscManager mgr, MultiFxListener s, int id) {
            // The family comes from the multi-FX number in mChannel through OscManager.
            loadPreset(mgr, s, OscManager.getLoadPresetMultiFxValue(mChannel), id);
        }

        public void sendMultiFxSavePresetMessage(OscManager mgr, MultiFxListener s, int id, String name) {
            savePreset(mgr, s, OscManager.getSavePresetMultiFxValue(mChannel), id, name);
        }

        public void sendMultiFxUpdate(OscManager mgr) {
            // The page comes from the multi-FX number in mChannel through OscManager.
            mgr.requestUpdate(OscManager.getMultiFxPage(mChannel));
        }
    }

    // ======================================================================
    // State
    // ======================================================================
    private static final int PRESET_NONE = OscManager.OSC_NO_PRESET_ID;
    /**
     * Indexed directly by input channel number, which is the name parameter minus 100.
     */
    private static final int INPUT_NAMES = OscManager.OSC_ALL + 1;
    /**
     * Slot 0 is the main out, slots 1 and up are the aux outs: the name parameter minus the first
     * aux name, plus one.
     */
    private static final int OUTPUT_NAMES = OscManager.OSC_AUXOUTS + 1;
    /** gb parameters that are events or list entries: never cached, never replayed. */
    private static final List<Integer> GB_EVENTS = Arrays.asList(
            OscManager.OSC_PAR_PLAYER_FILE, OscManager.OSC_PAR_PLAYER_FOLDER, OscManager.OSC_PAR_RECORDER_FILE,
            OscManager.OSC_METRONOME_BEAT_CONTROL, OscManager.OSC_PAR_PLAYREC_USB_EVENT,
            OscManager.OSC_PAR_PLAYER_SELECT_FOLDER, OscManager.OSC_PAR_LOADSAVE_EXPORTED_FILE,
            OscManager.OSC_PAR_LOADSAVE_EXPORT_ITEMS, OscManager.OSC_PAR_SYSTEM_FAULT,
            OscManager.OSC_PAR_SYSTEM_REBOOT);
    /** The strip values a strip listener gets from the cache, in this order. */
    private static final String[] STRIP_TYPES = { OscManager.OSC_FADERS, OscManager.OSC_PANS, OscManager.OSC_MUTE,
            OscManager.OSC_SOLO, OscManager.OSC_PREPOST, OscManager.OSC_DCA_CONFIG };
    /**
     * 50 ms gives 20 meter refreshes a second.
     */
    private static final int METERS_REFRESH_MS = 50;

    private static OscMessageDispatcher sInstance;

    /**
     * Listeners of the global types, those not tied to a channel or strip.
     */
    private final Listeners mListeners = new Listeners();
    private final Map<Integer, PageDispatcher> mPages = new HashMap<>();
    /**
     * Linked maps keep creation order, the order in which a full replay, onPhantom and
     * onChannelName walk them.
     */
    private final Map<Integer, ChannelDispatcher> mChannels = new LinkedHashMap<>();
    private final Map<Integer, ControlDispatcher> mControls = new LinkedHashMap<>();
    /**
     * Keyed by meterKey; sets are created at registration and stay, even when empty.
     */
    private final Map<Integer, Set<MeterListener>> mMeters = new HashMap<>();
    /** Last value of each gb parameter, key channel * 1000 + parameter. */
    private final Map<Integer, String> mGb = new LinkedHashMap<>();

    /**
     * Starts Offline and Disconnected until OscManager reports otherwise; new status listeners get
     * the stored values.
     */
    private OscManager.OperativeMode mOperativeMode = OscManager.OperativeMode.Offline;
    private OscManager.ConnectionStatus mConnectionStatus = OscManager.ConnectionStatus.Disconnected;
    /**
     * M18 until a target gb value or setTarget names another one.
     */
    private OscManager.Target mTarget = OscManager.Target.M18;
    private String mFirmwareVersion;
    private String mSerialNumber;
    private boolean mPersonalMix;
    private boolean mMultiFxOnAlternateChannel;
    /**
     * Counts as mounted until a USB event with value 1 arrives.
     */
    private boolean mUSBMounted = true;
    /**
     * Indexed by channel from 1; slot 0 is not used.
     */
    private final boolean[] mLinks = new boolean[OscManager.OSC_INPUTS + 1];
    private final int[] mInputRouting = new int[OscManager.OSC_INPUT_ROUTINGS];
    /**
     * Modes in the order in, out, fx, DCA, written from the offset of each parameter to the in
     * mode one.
     */
    private final int[] mChannelSafe = new int[4];

    private final String[] mInputsChannelNames = new String[INPUT_NAMES];
    private final String[] mOutputsChannelNames = new String[OUTPUT_NAMES];
    /**
     * Filled by index from list entries and sized by the count parameters; slots not yet received
     * hold empty strings.
     */
    private final ArrayList<String> mPlayerFolders = new ArrayList<>();
    private final ArrayList<String> mPlayerFiles = new ArrayList<>();
    private final ArrayList<String> mRecorderFiles = new ArrayList<>();

    /**
     * Fixed arrays created once and renamed in place, since views keep the arrays.
     */
    private final Preset[] mSnapshots = presets(null, OscManager.OSC_SNAPSHOTS_PRESETS, 1);
    private final Preset[] mShows = presets(null, OscManager.OSC_SHOWS_PRESETS, 1);
    private final Preset[] mMultiFx3Presets = presets(null, OscManager.OSC_MULTIFX_PRESETS, 1);
    private final Preset[] mMultiFx5Presets = presets(null, OscManager.OSC_MULTIFX_PRESETS, 1);
    private final Preset[] mGraphicEqualizerPresets = presets(null, OscManager.OSC_GRAPHIC_EQUALIZER_PRESETS, 1);
    /**
     * Sized to the larger of the enhanced preset count and the number of default names, with ids
     * from 1.
     */
    private final Preset[] mEqualizerPresets = presets(OscManager.OSC_EQUALIZER_DEFAULT_PRESET_NAMES,
            OscManager.OSC_EQUALIZER_PRESETS_ENHANCED, 1);
    /** The user presets are the same objects as the last ten equalizer presets (ids 101..110). */
    private final Preset[] mEqualizerUserPresets = Arrays.copyOfRange(mEqualizerPresets,
            OscManager.OSC_EQUALIZER_PRESETS, OscManager.OSC_EQUALIZER_PRESETS_ENHANCED);
    private final Preset[] mGatePresets = presets(OscManager.OSC_GATE_DEFAULT_PRESET_NAMES,
            OscManager.OSC_GATE_PRESETS, 1);
    private final Preset[] mCompressorPresets = presets(OscManager.OSC_COMPRESSOR_DEFAULT_PRESET_NAMES,
            OscManager.OSC_COMPRESSOR_PRESETS, 1);
    private final Preset[] mMasterProcessorPresets = presets(OscManager.OSC_MASTER_PROCESSOR_DEFAULT_PRESET_NAMES,
            OscManager.OSC_MASTER_PROCESSOR_PRESETS, 1);
    /**
     * Size 0: the length is the number of default names.
     */
    private final Preset[] mSendEffectReverbPresets = presets(
            OscManager.OSC_SEND_EFFECT_REVERB_DEFAULT_PRESET_NAMES, 0, 1);
    private final Preset[] mSendEffectDelayPresets = presets(
            OscManager.OSC_SEND_EFFECT_DELAY_DEFAULT_PRESET_NAMES, 0, 1);
    private final Preset[] mSendEffectChorusFlangerPresets = presets(
            OscManager.OSC_SEND_EFFECT_CHORUS_FLANGER_DEFAULT_PRESET_NAMES, 0, 1);
    private final Preset[] mSendEffectTremoloPresets = presets(
            OscManager.OSC_SEND_EFFECT_TREMOLO_DEFAULT_PRESET_NAMES, 0, 1);
    private final Preset[] mSendEffectPitchShifterPresets = presets(
            OscManager.OSC_SEND_EFFECT_PITCH_SHIFTER_DEFAULT_PRESET_NAMES, 0, 1);

    /**
     * Bound to the main looper, so meter refreshes and their callbacks run on the main thread.
     */
    private final Handler mMetersHandler = new Handler(Looper.getMainLooper());
    private final Runnable mMetersRunnable = new Runnable() {
        @Override
        public void run() {
            // Reposts itself after each refresh until stopRefreshingMeters removes it.
            refreshMeters();
            mMetersHandler.postDelayed(this, METERS_REFRESH_MS);
        }
    };

    // ----------------------------------------------------------------------
    private OscMessageDispatcher() {
        // Inputs start with empty names; outputs start with MAIN, then AUX1, AUX2 and so on.
        Arrays.fill(mInputsChannelNames, "");
        mOutputsChannelNames[0] = "MAIN";
        for (int index = 1; index < OUTPUT_NAMES; index++) {
            mOutputsChannelNames[index] = "AUX" + index;
        }
    }

    /**
     * Lazy singleton; synchronized so two callers never create two instances.
     */
    public static synchronized OscMessageDispatcher getInstance() {
        if (sInstance == null) {
            sInstance = new OscMessageDispatcher();
        }
        return sInstance;
    }

    // ======================================================================
    // Helpers
    // ======================================================================
    private static Preset[] presets(String[] names, int size, int firstId) {
        // Example: 3 names and size 10 give 10 presets with ids 1..10, the last 7 with the default
        // name.
        final Preset[] presets = new Preset[Math.max(size, names == null ? 0 : names.length)];
        for (int index = 0; index < presets.length; index++) {
            presets[index] = new Preset(index + firstId, defaultName(names, index));
        }
        return presets;
    }

    /**
     * Falls back to the default name format past the end of names or when names is null.
     */
    private static String defaultName(String[] names, int index) {
        return names != null && index < names.length ? names[index] : OscManager.OSC_PRESET_DEFAULT_NAME_FORMAT;
    }

    private static void resetNames(Preset[] presets, String[] names) {
        for (int index = 0; index < presets.length; index++) {
            // Renames in place, so the arrays views hold stay the same objects.
            presets[index].setName(defaultName(names, index));
        }
    }

    /** A DCA strip (inputs page, channels 24..27) sends its fader on dg and its mute on mg. */
    private static String dcaType(int page, int channel, String type) {
        if (page != OscManager.OSC_INPUTS_PAGE || !OscManager.isDCAChannel(channel)) {
            return type;
        }
        if (OscManager.OSC_FADERS.equals(type)) {
            return OscManager.OSC_DCA_FADERS;
        }
        if (OscManager.OSC_MUTE.equals(type)) {
            return OscManager.OSC_DCA_MUTE;
        }
        return type;
    }

    private static float toFloat(boolean value) {
        return value ? 1f : 0f;
    }

    private static String toText(boolean value) {
        return value ? "1" : "0";
    }

    /**
     * Parses as float and truncates toward zero: "2.7" gives 2 and "-1.5" gives -1; null or
     * non-numeric text is caught and gives 0.
     */
    private static int toInt(String value) {
        try {
            return (int) Float.parseFloat(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static boolean toBoolean(String value) {
        // Non-zero after truncation: "0.4" is false, "1" and "2" are true.
        return toInt(value) != 0;
    }

    private static int getPhantomControl(int channel) {
        // -1 outside channels 1..8; callers check for a positive value before using it.
        return channel >= 1 && channel <= 4 ? OscManager.OSC_PAR_PHANTOM_ON_CH14
                : channel >= 5 && channel <= 8 ? OscManager.OSC_PAR_PHANTOM_ON_CH58 : -1;
    }

    /** gb parameter of a strip's name: inputs 101..120 (on every mixing page), aux outs 121..126. */
    private static int getNameControl(int page, int channel) {
        // OscManager's answer wins; only when it has none and the page is not a main or aux out
        // page does an input channel get channel + 100, e.g. input 5 gives 105.
        final int control = OscManager.getChannelNameControl(page, channel);
        if (control < 0 && page != OscManager.OSC_MAINOUT_PAGE && page != OscManager.OSC_AUXOUT_PAGE
                && OscManager.isInputChannel(channel)) {
            return channel + 100;
        }
        return control;
    }

    private String getStripName(int page, int channel) {
        final int control = getNameControl(page, channel);
        // Any control at or above the first aux name indexes the output names, the first aux name
        // giving slot 1.
        if (control >= OscManager.OSC_PAR_CHANNEL_AUXOUTS_FIRST_NAME) {
            return mOutputsChannelNames[control - OscManager.OSC_PAR_CHANNEL_AUXOUTS_FIRST_NAME + 1];
        }
        // Input controls index the input names at control - 100; a control of 0 or below means no
        // name.
        return control > 0 ? mInputsChannelNames[control - 100] : null;
    }

    private <L> List<L> listeners(Class<L> type, Object sender) {
        // Global listeners of the type, all but sender.
        return mListeners.get(type, sender, null);
    }

    /** Replays the cached state to one new listener: gb values and the values of the given channel (or all). */
    private void replay(Object l, ChannelDispatcher channel) {
        // The previous mOnly is restored at the end, so a replay nested in another leaves the
        // outer limit in place.
        final Object only = mOnly;
        mOnly = l;
        try {
            // With a channel, only that channel's cached floats; without, every cached gb value
            // first, then the floats of every channel.
            if (channel != null) {
                channel.replayValues();
            } else {
                // Over a copy, since listener callbacks can set new gb values while the replay
                // runs.
                for (Map.Entry<Integer, String> entry : new ArrayList<>(mGb.entrySet())) {
                    // Keys are channel * 1000 + parameter, so key / 1000 and key % 1000 give them
                    // back: channel 3 with parameter 50 is stored as 3050. This holds while
                    // parameters stay below 1000.
                    onGb(entry.getKey() / 1000, entry.getKey() % 1000, entry.getValue(), null);
                }
                for (ChannelDispatcher dispatcher : new ArrayList<>(mChannels.values())) {
                    dispatcher.replayValues();
                }
            }
        } finally {
            mOnly = only;
        }
    }

    private void register(Class<?> type, Object l) {
        // Added before the replay, so the replay limited to l can reach it.
        mListeners.add(type, l);
        replay(l, null);
    }

    private void unregister(Class<?> type, Object l) {
        mListeners.remove(type, l);
    }

    /** gb command without local effect (requests, triggers). */
    private static void sendGb(OscManager mgr, int channel, int parameter, String value) {
        // Always on the settings page; only the channel varies, such as the list or export
        // channels of the request methods.
        mgr.sendStringMessage(OscManager.OSC_SETTINGSGLOBAL_PAGE, channel, OscManager.OSC_GLOBAL_STRING,
                parameter, value);
    }

    private static void requestGb(OscManager mgr, int channel, int parameter) {
        // The same address as sendGb, without a value argument.
        mgr.sendStringMessage(OscManager.OSC_SETTINGSGLOBAL_PAGE, channel, OscManager.OSC_GLOBAL_STRING,
                parameter);
    }

    /** gb value: sent, cached and given to the other listeners (also while a replay runs). */
    private void setGb(OscManager mgr, Object sender, int page, int channel, int parameter, String value) {
        // mgr first, then the local echo with mOnly cleared, so every listener but the sender
        // hears it even during a replay.
        mgr.sendStringMessage(page, channel, OscManager.OSC_GLOBAL_STRING, parameter, value);
        final Object only = mOnly;
        mOnly = null;
        try {
            onGb(channel, parameter, value, sender);
        } finally {
            mOnly = only;
        }
    }

    private void setGb(OscManager mgr, Object sender, int parameter, String value) {
        // The settings page and channel 0.
        setGb(mgr, sender, OscManager.OSC_SETTINGSGLOBAL_PAGE, 0, parameter, value);
    }

    private void setGb(OscManager mgr, Object sender, int parameter, int value) {
        // Ints go out as decimal text.
        setGb(mgr, sender, parameter, String.valueOf(value));
    }

    private void setGb(OscManager mgr, Object sender, int parameter, boolean value) {
        // Booleans go out as "1" or "0".
        setGb(mgr, sender, parameter, toText(value));
    }

    // ======================================================================
    // OscManager.OscListener
    // ======================================================================
    @Override
    public void onConnectionStatusChanged(final OscManager.ConnectionStatus status) {
        // Stored so a status listener registered later gets it at once.
        mConnectionStatus = status;
        for (StatusListener l : listeners(StatusListener.class, null)) {
            l.onConnectionStatusChanged(status);
        }
    }

    @Override
    public void onOperativeModeChanged(final OscManager.OperativeMode mode) {
        // Stored for the same reason as the connection status.
        mOperativeMode = mode;
        for (StatusListener l : listeners(StatusListener.class, null)) {
            l.onOperativeModeChanged(mode);
        }
    }

    @Override
    public void onFloatMessage(int page, int channel, String type, int control, Float value) {
        if (OscManager.OSC_GLOBAL_STRING.equals(type)) {
            final float v = value;
            // A gb value that arrives as a float becomes the same text a string gb would carry:
            // 3.0 gives "3", 0.5 gives "0.5".
            onGb(channel, control, v == (int) v ? String.valueOf((int) v) : String.valueOf(v), null);
        } else {
            // No senders: an inbound value reaches every listener.
            onFloat(page, channel, type, control, value, null, null);
        }
    }

    @Override
    public void onStringMessage(int page, int channel, String type, int control, String value) {
        // Only gb and preset name strings are handled; other string types are dropped.
        if (OscManager.OSC_GLOBAL_STRING.equals(type)) {
            onGb(channel, control, value, null);
        } else if (OscManager.OSC_PRESET_NAME.equals(type)) {
            onPresetName(channel, control, value, null);
        }
    }

    @Override
    public void onFloatArrayMessage(int page, int channel, String type, int control, Float[] values) {
        // Element i is meter index control + i: control 4 with three values feeds indexes 4, 5 and
        // 6. Other array types are dropped.
        if (OscManager.OSC_VU_METERS.equals(type) || OscManager.OSC_VU_METERS_OPTIMIZED.equals(type)) {
            for (int index = 0; index < values.length; index++) {
                onMeter(page, channel, control + index, values[index]);
            }
        }
    }

    // ======================================================================
    // Inbound routing of float values (also used locally after a send and for replay)
    // ======================================================================
    private void onFloat(final int p, final int c, final String t, final int k, final float v, Object s1, Object s2) {
        // Meter values are never cached.
        if (OscManager.OSC_VU_METERS.equals(t) || OscManager.OSC_VU_METERS_OPTIMIZED.equals(t)) {
            onMeter(p, c, k, v);
            return;
        }
        // DCA fader and mute go on as fd and mt of the same strip, so the cache key and the
        // listeners are those of a normal strip.
        if (OscManager.OSC_DCA_FADERS.equals(t)) {
            onFloat(p, c, OscManager.OSC_FADERS, k, v, s1, s2);
            return;
        }
        if (OscManager.OSC_DCA_MUTE.equals(t)) {
            onFloat(p, c, OscManager.OSC_MUTE, k, v, s1, s2);
            return;
        }
        // Creates the channel dispatcher on the first value, so values are kept for every page and
        // channel even before any listener exists.
        final ChannelDispatcher ch = getChannel(p, c);
        // These messages carry the preset id as control k and the family as value v.
        final boolean preset = OscManager.OSC_CURRENT_PRESET.equals(t) || OscManager.OSC_LOAD_PRESET.equals(t)
                || OscManager.OSC_LOAD_SHOW.equals(t) || OscManager.OSC_LOAD_SNAPSHOT.equals(t);
        if (preset) {
            // One entry per family, stored as a current preset message so a replay comes back
            // through this branch; a later preset of the same family overwrites it.
            ch.mValues.put("pc#" + (int) v, new Value(OscManager.OSC_CURRENT_PRESET, k, v));
            // onPreset takes the id from k and the family from v.
            onPreset(p, c, k, (int) v, s1);
            return;
        }
        // Every other value is cached before dispatch, also for controls no listener handles, so a
        // replay always gives the latest one.
        ch.mValues.put(t + "_" + k, new Value(t, k, v));
        final boolean on = v != 0f;
        final int i = (int) v;
        switch (t) {
        case OscManager.OSC_FADERS:
        case OscManager.OSC_PANS:
        case OscManager.OSC_MUTE:
        case OscManager.OSC_SOLO:
        case OscManager.OSC_PREPOST:
            // Only control 0 is a strip value; other controls stay cached but go to no listener.
            if (k != 0) {
                return;
            }
            for (StripListener l : getControl(p, c, 0).listeners(s1, s2)) {
                onStrip(l, t, v);
            }
            // A DCA mute also drives the fast DCA buttons, as group channel - OSC_DCA_OFFSET.
            if (OscManager.OSC_MUTE.equals(t) && p == OscManager.OSC_INPUTS_PAGE && OscManager.isDCAChannel(c)) {
                for (FastListener l : mListeners.get(FastListener.class, s1, s2)) {
                    l.onFastMuteDCAGroupMessage(c - OscManager.OSC_DCA_OFFSET, on);
                }
            }
            break;
        case OscManager.OSC_DCA_CONFIG:
            for (StripListener l : getControl(p, c, 0).listeners(s1, s2)) {
                l.onDCAGroupMessage(i);
            }
            // Global DCA listeners get the channel too, skipping only s1.
            for (DCAGroupListener l : listeners(DCAGroupListener.class, s1)) {
                l.onDCAGroupMessage(c, i);
            }
            break;
        case OscManager.OSC_GLOBAL_UTILITY: // ut: 1 mute outs, 2 mute fx
            for (FastListener l : listeners(FastListener.class, s1)) {
                if (k == 1) {
                    l.onFastMuteOutsMessage(on);
                } else if (k == 2) {
                    l.onFastMuteFxMessage(on);
                }
            }
            break;
        case OscManager.OSC_REC_TRIM:
            for (RecorderGainListener l : listeners(RecorderGainListener.class, s1)) {
                l.onRecorderGainMessage(v);
            }
            break;
        case OscManager.OSC_PRE_GAIN:
        case OscManager.OSC_HPF:
        case OscManager.OSC_HIZ:
        case OscManager.OSC_PHASE:
            // The pre block skips only s1.
            for (EffectPreListener l : ch.listeners(EffectPreListener.class, s1, null)) {
                onPre(l, t, k, v);
            }
            break;
        case OscManager.OSC_GATE:
            for (EffectGateListener l : ch.listeners(EffectGateListener.class, s1, s2)) {
                onGate(l, k, v);
            }
            // The on/off control also reaches the channel view listeners, skipping both senders.
            if (k == OscManager.OSC_GATE_ONOFF_CONTROL) {
                for (ChannelViewListener l : ch.listeners(ChannelViewListener.class, s1, s2)) {
                    l.onGateOnOffMessage(on);
                }
            }
            break;
        case OscManager.OSC_COMPRESSOR:
            for (EffectCompressorListener l : ch.listeners(EffectCompressorListener.class, s1, s2)) {
                onCompressor(l, k, v);
            }
            // As for the gate, only the on/off control reaches the channel views.
            if (k == OscManager.OSC_COMPRESSOR_ONOFF_CONTROL) {
                for (ChannelViewListener l : ch.listeners(ChannelViewListener.class, s1, s2)) {
                    l.onCompressorOnOffMessage(on);
                }
            }
            break;
        case OscManager.OSC_EQUALIZER:
            for (EqualizerListener l : ch.listeners(EqualizerListener.class, s1, s2)) {
                onEqualizer(l, k, v);
            }
            // As for the gate, only the on/off control reaches the channel views.
            if (k == OscManager.OSC_EQUALIZER_ONOFF_CONTROL) {
                for (ChannelViewListener l : ch.listeners(ChannelViewListener.class, s1, s2)) {
                    l.onEqualizerOnOffMessage(on);
                }
            }
            break;
        case OscManager.OSC_VALVEWARMER:
        case OscManager.OSC_XCITER:
        case OscManager.OSC_MAXIMIZER:
        case OscManager.OSC_GRAPHIC_EQUALIZER:
            // The master processor blocks skip only s1.
            onMasterProcessor(t, k, v, ch, s1);
            break;
        case OscManager.OSC_EFFECT:
            onEffect(p, c, k, v, ch, s1);
            break;
        }
    }

    /** fd, pn, mt, so, pp and sg of a strip (control 0). */
    private static void onStrip(StripListener l, String t, float v) {
        // Booleans are non-zero floats; the DCA group is truncated to an int.
        switch (t) {
        case OscManager.OSC_FADERS:
            l.onFaderMessage(v);
            break;
        case OscManager.OSC_PANS:
            l.onPanMessage(v);
            break;
        case OscManager.OSC_MUTE:
            l.onMuteMessage(v != 0f);
            break;
        case OscManager.OSC_SOLO:
            l.onSoloMessage(v != 0f);
            break;
        case OscManager.OSC_PREPOST:
            l.onPrePostMessage(v != 0f);
            break;
        case OscManager.OSC_DCA_CONFIG:
            l.onDCAGroupMessage((int) v);
            break;
        }
    }

    /** pg: 0 gain, 1 trim; hp: 0 freq, 1 on/off; hz; ph. */
    private static void onPre(EffectPreListener l, String t, int k, float v) {
        switch (t) {
        case OscManager.OSC_PRE_GAIN:
            // Any pg control other than gain is taken as trim.
            if (k == OscManager.OSC_PRE_GAIN_CONTROL) {
                l.onPreGainMessage(v);
            } else {
                l.onTrimMessage(v);
            }
            break;
        case OscManager.OSC_HPF:
            // Any hp control other than frequency is taken as on/off.
            if (k == OscManager.OSC_PRE_FREQ_CONTROL) {
                l.onFreqMessage(v);
            } else {
                l.onOnOffMessage(v != 0f);
            }
            break;
        case OscManager.OSC_HIZ:
            l.onHiZMessage(v != 0f);
            break;
        case OscManager.OSC_PHASE:
            l.onPhaseMessage(v != 0f);
            break;
        }
    }

    private static void onGate(EffectGateListener l, int k, float v) {
        // Controls not listed are ignored; on/off is any non-zero value.
        switch (k) {
        case OscManager.OSC_GATE_ONOFF_CONTROL:
            l.onOnOffMessage(v != 0f);
            break;
        case OscManager.OSC_GATE_ATTACK_CONTROL:
            l.onAttackMessage(v);
            break;
        case OscManager.OSC_GATE_RELEASE_CONTROL:
            l.onReleaseMessage(v);
            break;
        case OscManager.OSC_GATE_THRESHOLD_CONTROL:
            l.onThresholdMessage(v);
            break;
        case OscManager.OSC_GATE_RANGE_CONTROL:
            l.onRangeMessage(v);
            break;
        }
    }

    private static void onCompressor(EffectCompressorListener l, int k, float v) {
        switch (k) {
        case OscManager.OSC_COMPRESSOR_ONOFF_CONTROL:
            l.onOnOffMessage(v != 0f);
            break;
        case OscManager.OSC_COMPRESSOR_ATTACK_CONTROL:
            l.onAttackMessage(v);
            break;
        case OscManager.OSC_COMPRESSOR_RELEASE_CONTROL:
            l.onReleaseMessage(v);
            break;
        case OscManager.OSC_COMPRESSOR_THRESHOLD_CONTROL:
            l.onThresholdMessage(v);
            break;
        case OscManager.OSC_COMPRESSOR_RATIO_CONTROL:
            l.onRatioMessage(v);
            break;
        case OscManager.OSC_COMPRESSOR_POSTGAIN_CONTROL:
            l.onPostGainMessage(v);
            break;
        case OscManager.OSC_COMPRESSOR_COMPRESSION_CONTROL:
            l.onCompressionMessage(v);
            break;
        }
    }

    private static void onEqualizer(EqualizerListener l, int k, float v) {
        // Controls not listed are ignored; type and mode are truncated to ints.
        switch (k) {
        case OscManager.OSC_EQUALIZER_TYPE_CONTROL:
            l.onTypeMessage((int) v);
            break;
        case OscManager.OSC_EQUALIZER_MODE_CONTROL:
            l.onModeMessage((int) v);
            break;
        case OscManager.OSC_EQUALIZER_ONOFF_CONTROL:
            l.onOnOffMessage(v != 0f);
            break;
        case OscManager.OSC_EQUALIZER_B1_GAIN_CONTROL:
            l.onB1GainMessage(v);
            break;
        case OscManager.OSC_EQUALIZER_B1_FREQ_CONTROL:
            l.onB1FreqMessage(v);
            break;
        case OscManager.OSC_EQUALIZER_B1_SMOOTH_CONTROL:
            l.onB1SmoothMessage(v);
            break;
        case OscManager.OSC_EQUALIZER_B2_GAIN_CONTROL:
            l.onB2GainMessage(v);
            break;
        case OscManager.OSC_EQUALIZER_B2_FREQ_CONTROL:
            l.onB2FreqMessage(v);
            break;
        case OscManager.OSC_EQUALIZER_B2_Q_CONTROL:
            l.onB2QMessage(v);
            break;
        case OscManager.OSC_EQUALIZER_B3_GAIN_CONTROL:
            l.onB3GainMessage(v);
            break;
        case OscManager.OSC_EQUALIZER_B3_FREQ_CONTROL:
            l.onB3FreqMessage(v);
            break;
        case OscManager.OSC_EQUALIZER_B3_Q_CONTROL:
            l.onB3QMessage(v);
            break;
        case OscManager.OSC_EQUALIZER_B4_GAIN_CONTROL:
            l.onB4GainMessage(v);
            break;
        case OscManager.OSC_EQUALIZER_B4_FREQ_CONTROL:
            l.onB4FreqMessage(v);
            break;
        case OscManager.OSC_EQUALIZER_B4_SMOOTH_CONTROL:
            l.onB4SmoothMessage(v);
            break;
        }
    }

    /** Master processor blocks: tw 0 valve on, 1 drive, 2 processor on; xc; mx; gq 0 on, 1.. bands. */
    private void onMasterProcessor(String t, final int k, final float v, ChannelDispatcher ch, Object s) {
        final boolean on = v != 0f;
        // The master processor switch is a tw control and is checked first, so it never reaches
        // the valve warmer listeners.
        if (OscManager.OSC_VALVEWARMER.equals(t) && k == OscManager.OSC_MASTER_PROCESSOR_ONOFF_CONTROL) {
            for (MasterProcessorListener l : ch.listeners(MasterProcessorListener.class, s, null)) {
                l.onOnOffMessage(on);
            }
        } else if (OscManager.OSC_VALVEWARMER.equals(t)) {
            for (ValveWarmerListener l : ch.listeners(ValveWarmerListener.class, s, null)) {
                if (k == OscManager.OSC_VALVEWARMER_ONOFF_CONTROL) {
                    l.onOnOffMessage(on);
                } else {
                    l.onDriveMessage(v);
                }
            }
        } else if (OscManager.OSC_XCITER.equals(t)) {
            for (XciterListener l : ch.listeners(XciterListener.class, s, null)) {
                if (k == OscManager.OSC_XCITER_ONOFF_CONTROL) {
                    l.onOnOffMessage(on);
                } else if (k == OscManager.OSC_XCITER_FOCUS_CONTROL) {
                    l.onFocusMessage(v);
                } else {
                    l.onProcessMessage(v);
                }
            }
        } else if (OscManager.OSC_MAXIMIZER.equals(t)) {
            for (MaximizerListener l : ch.listeners(MaximizerListener.class, s, null)) {
                if (k == OscManager.OSC_MAXIMIZER_ONOFF_CONTROL) {
                    l.onOnOffMessage(on);
                } else if (k == OscManager.OSC_MAXIMIZER_BOOST_CONTROL) {
                    l.onBoostMessage(v);
                } else {
                    l.onOutCeilingMessage(v);
                }
            }
        } else {
            for (GraphicEqualizerListener l : ch.listeners(GraphicEqualizerListener.class, s, null)) {
                if (k == OscManager.OSC_GRAPHIC_EQUALIZER_ONOFF_CONTROL) {
                    l.onOnOffMessage(on);
                } else {
                    // Control k is band k - 1: control 1 is band 0.
                    l.onBandMessage(k - 1, v);
                }
            }
        }
    }

    private void onEffect(int p, int c, final int k, final float v, ChannelDispatcher ch, Object s) {
        final boolean on = v != 0f;
        // On the send page the type channel fans out to every send effect channel from 0 to
        // OSC_SEND_EFFECT_EFFECTS - 1; other channels carry their own effect's controls.
        if (p == OscManager.OSC_SEND_PAGE) {
            if (c == OscManager.OSC_SEND_EFFECT_TYPE_CHANNEL) {
                for (int effect = 0; effect < OscManager.OSC_SEND_EFFECT_EFFECTS; effect++) {
                    for (SendEffectListener l : getChannel(p, effect).listeners(SendEffectListener.class, s, null)) {
                        l.onTypeMessage((int) v);
                    }
                }
            } else {
                for (SendEffectListener l : ch.listeners(SendEffectListener.class, s, null)) {
                    if (k == OscManager.OSC_SEND_EFFECT_ONOFF_CONTROL) {
                        l.onOnOffMessage(on);
                    } else {
                        l.onParameterMessage(k, v);
                    }
                }
            }
        } else if (p >= OscManager.OSC_MULTIFX_BASE_PAGE) {
            if (c == OscManager.OSC_MULTIFX_ORDER_SELECT_CHANNEL) {
                for (MultiFxOrderListener l : ch.listeners(MultiFxOrderListener.class, s, null)) {
                    l.onOrderMessage((int) v);
                }
            } else if (c == OscManager.OSC_MULTIFX_BOOST_CHANNEL) {
                for (MultiFxBoostListener l : ch.listeners(MultiFxBoostListener.class, s, null)) {
                    l.onBoostOnMessage(on);
                }
            } else {
                for (MultiFxEffectListener l : ch.listeners(MultiFxEffectListener.class, s, null)) {
                    // Effect on/off is one control; any other control is a parameter by its
                    // number.
                    if (k == OscManager.OSC_MULTIFX_EFFECT_ONOFF_CONTROL) {
                        l.onOnOffMessage(on);
                    } else {
                        l.onParameterMessage(k, v);
                    }
                }
            }
        }
    }

    /** Current/loaded preset id of a family on the key (p, c). */
    private void onPreset(int p, int c, final int id, int family, Object s1) {
        final ChannelDispatcher ch = getChannel(p, c);
        // The family picks the listener type; families with no case and outside the send effect
        // range are ignored.
        switch (family) {
        case OscManager.OSC_PRESET_NAME_EQUALIZER_CHANNEL:
            for (EqualizerListener l : ch.listeners(EqualizerListener.class, s1, null)) {
                l.onPresetMessage(id);
            }
            break;
        case OscManager.OSC_PRESET_NAME_COMPRESSOR_CHANNEL:
            for (EffectCompressorListener l : ch.listeners(EffectCompressorListener.class, s1, null)) {
                l.onPresetMessage(id);
            }
            break;
        case OscManager.OSC_PRESET_NAME_GATE_CHANNEL:
            for (EffectGateListener l : ch.listeners(EffectGateListener.class, s1, null)) {
                l.onPresetMessage(id);
            }
            break;
        case OscManager.OSC_PRESET_NAME_MASTER_PROCESSOR_CHANNEL:
            for (MasterProcessorListener l : ch.listeners(MasterProcessorListener.class, s1, null)) {
                l.onPresetMessage(id);
            }
            break;
        case OscManager.OSC_PRESET_NAME_GRAPHIC_EQUALIZER_CHANNEL:
            for (GraphicEqualizerListener l : ch.listeners(GraphicEqualizerListener.class, s1, null)) {
                l.onPresetMessage(id);
            }
            break;
        case OscManager.OSC_PRESET_NAME_MULTIFX3_CHANNEL:
        case OscManager.OSC_PRESET_NAME_MULTIFX5_CHANNEL:
            for (MultiFxListener l : ch.listeners(MultiFxListener.class, s1, null)) {
                l.onPresetMessage(id);
            }
            break;
        case OscManager.OSC_PRESET_NAME_SNAPSHOTS_CHANNEL:
            // Main listeners hear every load, their own too, since no sender is left out for them.
            for (MainListener l : listeners(MainListener.class, null)) {
                l.onLoadSnapshotMessage(id);
            }
            // Load/save views skip the sender, which already shows its own load.
            for (SnapshotsListener l : listeners(SnapshotsListener.class, s1)) {
                l.onLoadMessage(id);
            }
            break;
        case OscManager.OSC_PRESET_NAME_SHOWS_CHANNEL:
            for (MainListener l : listeners(MainListener.class, null)) {
                l.onLoadShowMessage(id);
            }
            for (ShowsListener l : listeners(ShowsListener.class, s1)) {
                l.onLoadMessage(id);
            }
            break;
        default:
            // Send effect families form a range from reverb to pitch shifter; the listener gets
            // only the id.
            if (family >= OscManager.OSC_CURRENT_PRESET_SEND_EFFECT_REVERB_VALUE
                    && family <= OscManager.OSC_CURRENT_PRESET_SEND_EFFECT_PITCH_SHIFTER_VALUE) {
                for (SendEffectListener l : ch.listeners(SendEffectListener.class, s1, null)) {
                    l.onPresetMessage(id);
                }
            }
            break;
        }
    }

    private Preset[] getPresets(int family) {
        // The array whose names a preset name message of the family changes.
        switch (family) {
        case OscManager.OSC_PRESET_NAME_EQUALIZER_CHANNEL:
            return mEqualizerPresets;
        case OscManager.OSC_PRESET_NAME_COMPRESSOR_CHANNEL:
            return mCompressorPresets;
        case OscManager.OSC_PRESET_NAME_GATE_CHANNEL:
            return mGatePresets;
        case OscManager.OSC_PRESET_NAME_MASTER_PROCESSOR_CHANNEL:
            return mMasterProcessorPresets;
        case (int) OscManager.OSC_CURRENT_PRESET_SEND_EFFECT_REVERB_VALUE:
            return mSendEffectReverbPresets;
        case (int) OscManager.OSC_CURRENT_PRESET_SEND_EFFECT_DELAY1_VALUE:
            return mSendEffectDelayPresets;
        case (int) OscManager.OSC_CURRENT_PRESET_SEND_EFFECT_CHORUS_FLANGER_VALUE:
            return mSendEffectChorusFlangerPresets;
        case (int) OscManager.OSC_CURRENT_PRESET_SEND_EFFECT_TREMOLO_VALUE:
            return mSendEffectTremoloPresets;
        case (int) OscManager.OSC_CURRENT_PRESET_SEND_EFFECT_PITCH_SHIFTER_VALUE:
            return mSendEffectPitchShifterPresets;
        case OscManager.OSC_PRESET_NAME_SNAPSHOTS_CHANNEL:
            return mSnapshots;
        case OscManager.OSC_PRESET_NAME_SHOWS_CHANNEL:
            return mShows;
        case OscManager.OSC_PRESET_NAME_MULTIFX3_CHANNEL:
            return mMultiFx3Presets;
        case OscManager.OSC_PRESET_NAME_MULTIFX5_CHANNEL:
            return mMultiFx5Presets;
        case OscManager.OSC_PRESET_NAME_GRAPHIC_EQUALIZER_CHANNEL:
            return mGraphicEqualizerPresets;
        }
        // null for a family with no array; onPresetName then ignores the name.
        return null;
    }

    /** np: renames the preset in place (the views keep the arrays), then tells the load/save views. */
    private void onPresetName(int family, final int id, final String name, Object sender) {
        final Preset[] presets = getPresets(family);
        // ids are 1-based: id 1 renames presets[0]; 0, a negative id, one past the end or a null
        // name is dropped.
        if (presets == null || id < 1 || id > presets.length || name == null) {
            return;
        }
        // Renamed before any listener runs, so a view reading the array sees the new name.
        presets[id - 1].setName(name);
        // Only the load/save families have listeners; renaming an effect preset just changes the
        // array.
        switch (family) {
        case OscManager.OSC_PRESET_NAME_SNAPSHOTS_CHANNEL:
            for (SnapshotsListener l : listeners(SnapshotsListener.class, sender)) {
                l.onNameMessage(id, name);
            }
            break;
        case OscManager.OSC_PRESET_NAME_SHOWS_CHANNEL:
            for (ShowsListener l : listeners(ShowsListener.class, sender)) {
                l.onNameMessage(id, name);
            }
            break;
        case OscManager.OSC_PRESET_NAME_MULTIFX3_CHANNEL:
            for (PatchesAListener l : listeners(PatchesAListener.class, sender)) {
                l.onNameMessage(id, name);
            }
            break;
        case OscManager.OSC_PRESET_NAME_MULTIFX5_CHANNEL:
            for (PatchesBListener l : listeners(PatchesBListener.class, sender)) {
                l.onNameMessage(id, name);
            }
            break;
        }
    }

    // ----------------------------------------------------------------------
    private void onMeter(int page, int channel, int index, final float value) {
        // A meter index with no registration has no set and the value is dropped.
        final Set<MeterListener> meters = mMeters.get(meterKey(page, channel, index));
        if (meters != null) {
            // Iterates a copy, so a callback that registers or unregisters meters does not break
            // the loop.
            for (MeterListener l : new ArrayList<>(meters)) {
                l.onMeterMessage(value);
            }
        }
    }

    private static int meterKey(int page, int channel, int index) {
        // Example: page 1, channel 5, index 2 give (100 + 5) * 100 + 2 = 10502; keys stay distinct
        // while channel and index stay below 100.
        return (page * 100 + channel) * 100 + index;
    }

    private void refreshMeters() {
        // Read once per tick; with random meters on, each listener gets a random value from 0 to
        // 1, then the refresh.
        final boolean random = SettingsRcf.getInstance().getSystemRandomMeters();
        for (Set<MeterListener> meters : new ArrayList<>(mMeters.values())) {
            for (MeterListener l : new ArrayList<>(meters)) {
                if (random) {
                    l.onMeterMessage((float) Math.random());
                }
                l.onMeterRefresh();
            }
        }
    }

    // ======================================================================
    // Inbound routing of gb values (channel matters only for 78 and 180/181)
    // ======================================================================
    private void onGb(final int c, final int par, final String value, final Object s) {
        // A null value is ignored: nothing cached and no listener called.
        if (value == null) {
            return;
        }
        // Only the channel link keeps its channel in the key, since every channel has its own link
        // state; every other parameter shares channel 0.
        final int key = (par == OscManager.OSC_PAR_CHANNEL_LINK ? c * 1000 : 0) + par;
        // Events and list entries are dispatched but not cached, so a listener registered later
        // never sees an old beat, fault or file entry.
        if (!GB_EVENTS.contains(par)) {
            mGb.put(key, value);
        }
        final int i = toInt(value);
        final boolean on = i != 0;
        // Names are checked before the other ranges and return after onChannelName.
        if (par >= OscManager.OSC_PAR_CHANNEL_INPUTS_FIRST_NAME
                && par <= OscManager.OSC_PAR_CHANNEL_AUXOUTS_LAST_NAME) {
            onChannelName(par, value, s);
            return;
        }
        if (OscManager.isInputRoutingControl(par)) {
            // Updates every mInputRouting slot whose parameter matches, then tells the listeners
            // the channel that OscManager derives from the parameter.
            for (int index = 0; index < mInputRouting.length; index++) {
                if (OscManager.OSC_PAR_CHANNEL_INPUT_ROUTING[index] == par) {
                    mInputRouting[index] = i;
                }
            }
            final int channel = OscManager.getInputRoutingChannelFromControl(par);
            for (InputRoutingListener l : listeners(InputRoutingListener.class, s)) {
                l.onInputRoutingMessage(channel, i);
            }
            return;
        }
        if (par >= OscManager.OSC_PAR_CHANNEL_OUTPUT_ROUTING_BASE
                && par < OscManager.OSC_PAR_CHANNEL_OUTPUT_ROUTING_BASE + OscManager.OSC_OUTPUT_ROUTINGS) {
            // Not stored in a field, only in mGb, from which a new listener gets it.
            final int id = par - OscManager.OSC_PAR_CHANNEL_OUTPUT_ROUTING_BASE + OscManager.OSC_OUTPUT_ROUTING_OFFSET;
            for (OutputRoutingListener l : listeners(OutputRoutingListener.class, s)) {
                l.onOutputRoutingMessage(id, i);
            }
            return;
        }
        if (par >= OscManager.OSC_PAR_MIDI_CHANNEL_BASE
                && par < OscManager.OSC_PAR_MIDI_CHANNEL_BASE + OscManager.OSC_MIDIS) {
            // MIDI channel parameters span OSC_MIDIS values from their base.
            final int id = par - OscManager.OSC_PAR_MIDI_CHANNEL_BASE + OscManager.OSC_MIDI_OFFSET;
            for (MidiListener l : listeners(MidiListener.class, s)) {
                l.onMidiChannelMessage(id, i);
            }
            return;
        }
        if (par >= OscManager.OSC_PAR_MIDI_ON_BASE && par < OscManager.OSC_PAR_MIDI_ON_BASE + OscManager.OSC_MIDIS) {
            // MIDI on parameters span OSC_MIDIS values from their own base.
            final int id = par - OscManager.OSC_PAR_MIDI_ON_BASE + OscManager.OSC_MIDI_OFFSET;
            for (MidiListener l : listeners(MidiListener.class, s)) {
                l.onMidiOnMessage(id, on);
            }
            return;
        }
        if (par >= OscManager.OSC_PAR_MULTIFX_PATCH_RECALL_BASE
                && par < OscManager.OSC_PAR_MULTIFX_PATCH_RECALL_BASE + OscManager.OSC_MULTIFXS) {
            // The first parameter of the range is MFX 1.
            final int n = par - OscManager.OSC_PAR_MULTIFX_PATCH_RECALL_BASE + 1;
            for (MultiFxPatchRecallListener l : listeners(MultiFxPatchRecallListener.class, s)) {
                l.onMultiFxPatchRecallMessage(n, on);
            }
            return;
        }
        if (par >= OscManager.OSC_PAR_MULTIFX_BOOST_LEVEL_BASE
                && par < OscManager.OSC_PAR_MULTIFX_BOOST_LEVEL_BASE + OscManager.OSC_MULTIFXS) {
            // The first parameter of the range is MFX 1.
            final int n = par - OscManager.OSC_PAR_MULTIFX_BOOST_LEVEL_BASE + 1;
            for (MultiFxBoostLevelListener l : listeners(MultiFxBoostLevelListener.class, s)) {
                l.onMultiFxBoostLevelMessage(n, on);
            }
            return;
        }
        switch (par) {
        // ---- status, mixing
        case OscManager.OSC_PAR_TARGET_ID:
            // Matches the enum names case-insensitively after trimming; text matching no target
            // changes nothing, and setTarget ignores the current one.
            for (OscManager.Target target : OscManager.Target.values()) {
                if (target.name().equalsIgnoreCase(value.trim())) {
                    setTarget(target);
                }
            }
            break;
        case OscManager.OSC_PAR_FW_VERSION:
            // Kept for getFirmwareVersion and the build checks.
            mFirmwareVersion = value;
            for (MainListener l : listeners(MainListener.class, s)) {
                l.onFirmwareVersionMessage(value);
            }
            for (SystemListener l : listeners(SystemListener.class, s)) {
                l.onFirmwareVersionMessage(value);
            }
            break;
        case OscManager.OSC_PAR_SERIAL_NUMBER:
            // Kept for getMixerSerialNumber; no listener is called.
            mSerialNumber = value;
            break;
        case OscManager.OSC_PAR_CHANNEL_LINK:
            // Channels outside 1 up to OSC_INPUTS stay in mGb but are neither stored nor
            // dispatched.
            if (c >= 1 && c < mLinks.length) {
                mLinks[c] = on;
                for (LinkStereoChannelsListener l : listeners(LinkStereoChannelsListener.class, s)) {
                    l.onLinkStereoChannelsMessage(c, on);
                }
            }
            break;
        case OscManager.OSC_PAR_PFL:
            for (PFLListener l : listeners(PFLListener.class, s)) {
                l.onPFLMessage(on);
            }
            break;
        case OscManager.OSC_PAR_PHONES_MODE:
            mPersonalMix = on;
            for (PhonesModeListener l : listeners(PhonesModeListener.class, s)) {
                l.onPhonesModeMessage(on);
            }
            break;
        case OscManager.OSC_PAR_PHANTOM_ON_CH14:
        case OscManager.OSC_PAR_PHANTOM_ON_CH58:
            onPhantom(par, on, s);
            break;
        case OscManager.OSC_PAR_CHANNELSAFE_IN_MODE:
        case OscManager.OSC_PAR_CHANNELSAFE_OUT_MODE:
        case OscManager.OSC_PAR_CHANNELSAFE_FX_MODE:
        case OscManager.OSC_PAR_CHANNELSAFE_DCA_MODE:
            // The offset of the parameter from the in mode one picks the mChannelSafe slot.
            mChannelSafe[par - OscManager.OSC_PAR_CHANNELSAFE_IN_MODE] = i;
            for (ChannelSafeListener l : listeners(ChannelSafeListener.class, s)) {
                if (par == OscManager.OSC_PAR_CHANNELSAFE_IN_MODE) {
                    l.onChannelSafeInMessage(i);
                } else if (par == OscManager.OSC_PAR_CHANNELSAFE_OUT_MODE) {
                    l.onChannelSafeOutMessage(i);
                } else if (par == OscManager.OSC_PAR_CHANNELSAFE_FX_MODE) {
                    l.onChannelSafeFxMessage(i);
                } else {
                    l.onChannelSafeDCAMessage(i);
                }
            }
            break;
        case OscManager.OSC_PAR_MFX_ON_ALTERNATE_CHANNEL:
            // Kept for getMultiFxChannelFromChannel.
            mMultiFxOnAlternateChannel = on;
            for (MultiFxOnAlternateChannelListener l : listeners(MultiFxOnAlternateChannelListener.class, s)) {
                l.onMultiFxOnAlternateChannelMessage(on);
            }
            break;
        default:
            // The remaining parameters go on to onGbSettings, then onGbPlayRec; a parameter none
            // of them knows is only cached.
            onGbSettings(c, par, value, i, on, s);
            break;
        }
    }

    /** Phantom of channels 1..4 or 5..8: the phantom views, then the strips and pre blocks of those channels. */
    private void onPhantom(int par, boolean on, Object s) {
        for (PhantomListener l : listeners(PhantomListener.class, s)) {
            if (par == OscManager.OSC_PAR_PHANTOM_ON_CH14) {
                l.onPhantomOnChannel14Message(on);
            } else {
                l.onPhantomOnChannel58Message(on);
            }
        }
        // Walks every strip and channel dispatcher created so far, over copies, and calls those
        // whose channel falls in the switched group.
        for (ControlDispatcher control : new ArrayList<>(mControls.values())) {
            if (getPhantomControl(control.mChannel) == par) {
                for (StripListener l : control.listeners(s, null)) {
                    l.onPhantomMessage(on);
                }
            }
        }
        for (ChannelDispatcher channel : new ArrayList<>(mChannels.values())) {
            if (getPhantomControl(channel.mChannel) == par) {
                for (EffectPreListener l : channel.listeners(EffectPreListener.class, s, null)) {
                    l.onPhantomMessage(on);
                }
            }
        }
    }

    private void onGbSettings(final int c, final int par, final String v, final int i, final boolean on, Object s) {
        switch (par) {
        // ---- settings
        case OscManager.OSC_PAR_MIDI_PROGRAM_CHANGE_THRU:
            for (MidiListener l : listeners(MidiListener.class, s)) {
                l.onMidiProgramChangeThruOnMessage(on);
            }
            break;
        case OscManager.OSC_PAR_FOOTSWITCH_MODE:
        case OscManager.OSC_PAR_FOOTSWITCH_SWITCH1:
        case OscManager.OSC_PAR_FOOTSWITCH_SWITCH2:
            for (FootswitchListener l : listeners(FootswitchListener.class, s)) {
                if (par == OscManager.OSC_PAR_FOOTSWITCH_MODE) {
                    l.onFootswitchModeMessage(i);
                } else if (par == OscManager.OSC_PAR_FOOTSWITCH_SWITCH1) {
                    l.onFootswitchSwitch1Message(i);
                } else {
                    l.onFootswitchSwitch2Message(i);
                }
            }
            break;
        case OscManager.OSC_PAR_LAN_DHCP:
        case OscManager.OSC_PAR_LAN_IP_ADDRESS:
        case OscManager.OSC_PAR_LAN_NETMASK:
        case OscManager.OSC_PAR_LAN_GATEWAY:
        case OscManager.OSC_PAR_LAN_DNS:
        case OscManager.OSC_PAR_WLAN_SSID:
        case OscManager.OSC_PAR_WLAN_COUNTRY:
        case OscManager.OSC_PAR_WLAN_FREQUENCY:
        case OscManager.OSC_PAR_WLAN_CHANNEL:
        case OscManager.OSC_PAR_WLAN_SECURITY:
        case OscManager.OSC_PAR_WLAN_PASSWORD:
        case OscManager.OSC_PAR_WLAN_ANTENNA:
        case OscManager.OSC_PAR_WLAN_RESTRICTION:
            for (NetworkListener l : listeners(NetworkListener.class, s)) {
                onNetwork(l, par, v, on);
            }
            break;
        case OscManager.OSC_PAR_SYSTEM_STARTUP_MODE:
            for (SystemListener l : listeners(SystemListener.class, s)) {
                l.onSystemStartupModeMessage(i);
            }
            break;
        case OscManager.OSC_PAR_WLAN_BRIDGE:
            // Only the exact LAN NAT text counts as true; anything else is false.
            final boolean nat = OscManager.OSC_PAR_WLAN_BRIDGE_LAN_NAT.equals(v.trim());
            for (SystemListener l : listeners(SystemListener.class, s)) {
                l.onSystemWlanBridgeMessage(nat);
            }
            break;
        // ---- system
        case OscManager.OSC_PAR_SYSTEM_MIXER_BUSY:
            final int separator = v.indexOf('|');
            // Example: "2|Saving" gives level 2 and message "Saving"; "2" alone gives level 2 and
            // an empty message.
            final int level = toInt(separator < 0 ? v : v.substring(0, separator));
            final String message = separator < 0 ? "" : v.substring(separator + 1);
            for (MainListener l : listeners(MainListener.class, s)) {
                l.onSystemMixerBusyMessage(level, message);
            }
            for (PlayerListener l : listeners(PlayerListener.class, s)) {
                // The player sees busy only for its own level, and false for any other.
                l.onPlayerBusyMessage(level == OscManager.OSC_SYSTEM_BUSY_LEVEL_PLAYER, message);
            }
            break;
        case OscManager.OSC_PAR_SYSTEM_FAULT:
            for (MainListener l : listeners(MainListener.class, s)) {
                l.onSystemFaultMessage();
            }
            break;
        case OscManager.OSC_PAR_SYSTEM_REBOOT:
            for (MainListener l : listeners(MainListener.class, s)) {
                l.onSystemRebootMessage();
            }
            break;
        default:
            // Parameters unknown here too are cached in mGb and reach no listener.
            onGbPlayRec(c, par, v, i, on, s);
            break;
        }
    }

    private static void onNetwork(NetworkListener l, int par, String v, boolean on) {
        switch (par) {
        case OscManager.OSC_PAR_LAN_DHCP:
            l.onNetworkLanDHCPMessage(on);
            break;
        case OscManager.OSC_PAR_LAN_IP_ADDRESS:
            l.onNetworkLanIpAddressMessage(v);
            break;
        case OscManager.OSC_PAR_LAN_NETMASK:
            l.onNetworkLanNetmaskMessage(v);
            break;
        case OscManager.OSC_PAR_LAN_GATEWAY:
            l.onNetworkLanGatewayMessage(v);
            break;
        case OscManager.OSC_PAR_LAN_DNS:
            l.onNetworkLanDNSMessage(v);
            break;
        case OscManager.OSC_PAR_WLAN_SSID:
            l.onNetworkWlanSSIDMessage(v);
            break;
        case OscManager.OSC_PAR_WLAN_COUNTRY:
            l.onNetworkWlanCountryMessage(v);
            break;
        case OscManager.OSC_PAR_WLAN_FREQUENCY:
            l.onNetworkWlanFrequencyMessage(v);
            break;
        case OscManager.OSC_PAR_WLAN_CHANNEL:
            l.onNetworkWlanChannelMessage(v);
            break;
        case OscManager.OSC_PAR_WLAN_SECURITY:
            l.onNetworkWlanSecurityMessage(v);
            break;
        case OscManager.OSC_PAR_WLAN_PASSWORD:
            l.onNetworkWlanPasswordMessage(v);
            break;
        case OscManager.OSC_PAR_WLAN_ANTENNA:
            l.onNetworkWlanAntennaMessage(v);
            break;
        case OscManager.OSC_PAR_WLAN_RESTRICTION:
            l.onNetworkWlanRestrictionMessage(v);
            break;
        }
    }

    private void onGbPlayRec(final int c, final int par, final String v, final int i, final boolean on, Object s) {
        switch (par) {
        // ---- player
        case OscManager.OSC_PAR_PLAYER_STATUS:
            for (PlayerListener l : listeners(PlayerListener.class, s)) {
                l.onPlayerStatusMessage(i);
            }
            for (FastListener l : listeners(FastListener.class, s)) {
                l.onFastPlayerStatusMessage(i);
            }
            break;
        case OscManager.OSC_PAR_PLAYER_DURATION:
        case OscManager.OSC_PAR_PLAYER_TIME:
        case OscManager.OSC_PAR_PLAYER_POSITION:
        case OscManager.OSC_PAR_PLAYER_CURRENT_FOLDER:
        case OscManager.OSC_PAR_PLAYER_PLAYING_FILE:
        case OscManager.OSC_PAR_PLAYER_PLAYING_FOLDER:
        case OscManager.OSC_PAR_MPLAYER_VOLUME_ID:
        case OscManager.OSC_PAR_PLAYER_AUTOPLAY:
        case OscManager.OSC_PAR_PLAYER_CURRENT_DEVICE:
        case OscManager.OSC_PAR_PLAYER_SELECT_FOLDER:
            for (PlayerListener l : listeners(PlayerListener.class, s)) {
                onPlayer(l, par, v, i, on);
            }
            break;
        case OscManager.OSC_PAR_PLAYER_PLAYING_TITLE:
            for (PlayerListener l : listeners(PlayerListener.class, s)) {
                l.onPlayerPlayingTitleMessage(v);
            }
            for (MainListener l : listeners(MainListener.class, s)) {
                l.onPlayerPlayingTitleMessage(v);
            }
            break;
        case OscManager.OSC_PAR_PLAYER_SELECTED_FILE:
            for (PlayerListener l : listeners(PlayerListener.class, s)) {
                l.onPlayerSelectedFileMessage(i);
            }
            for (MainListener l : listeners(MainListener.class, s)) {
                l.onPlayerSelectedFileMessage(i);
            }
            break;
        case OscManager.OSC_PAR_PLAYER_FILES_NUM:
            // The count first trims or pads the cached list with empty strings: count 2 on a list
            // of 5 keeps the first 2.
            resize(mPlayerFiles, i);
            for (PlayerListener l : listeners(PlayerListener.class, s)) {
                l.onPlayerFilesNumberMessage(i);
            }
            break;
        case OscManager.OSC_PAR_PLAYER_FOLDERS_NUM:
            resize(mPlayerFolders, i);
            for (PlayerListener l : listeners(PlayerListener.class, s)) {
                l.onPlayerFoldersNumberMessage(i);
            }
            break;
        case OscManager.OSC_PAR_PLAYER_FILE:
        case OscManager.OSC_PAR_PLAYER_FOLDER:
        case OscManager.OSC_PAR_RECORDER_FILE:
            onListEntry(par, v, s);
            break;
        case OscManager.OSC_PAR_PLAYREC_USB_EVENT:
            // Any value but 1 counts as mounted.
            mUSBMounted = i != 1;
            for (PlayerListener l : listeners(PlayerListener.class, s)) {
                l.onPlayerUSBEventMessage(i);
            }
            for (RecorderListener l : listeners(RecorderListener.class, s)) {
                l.onRecorderUSBEventMessage(i);
            }
            break;
        // ---- recorder
        case OscManager.OSC_PAR_RECORDER_CURRENT_DEVICE:
        case OscManager.OSC_PAR_RECORDER_RECORDING_FILE:
        case OscManager.OSC_PAR_RECORDER_RECORDING:
        case OscManager.OSC_PAR_RECORDER_REMAINING_BLOCKS:
        case OscManager.OSC_PAR_RECORDER_BLOCK_SIZE:
        case OscManager.OSC_PAR_RECORDER_RECORDING_BLOCKS:
        case OscManager.OSC_PAR_RECODER_VOLUME_ID:
            for (RecorderListener l : listeners(RecorderListener.class, s)) {
                onRecorder(l, par, v, i, on);
            }
            break;
        case OscManager.OSC_PAR_RECORDER_FILES_NUM:
            resize(mRecorderFiles, i);
            for (RecorderListener l : listeners(RecorderListener.class, s)) {
                l.onRecorderFilesNumberMessage(i);
            }
            break;
        // ---- metronome
        case OscManager.OSC_PAR_METRONOME_BPM:
        case OscManager.OSC_PAR_METRONOME_TIME_SIGNATURE_NUMERATOR:
        case OscManager.OSC_PAR_METRONOME_TIME_SIGNATURE_DENOMINATOR:
        case OscManager.OSC_PAR_METRONOME_FIRST_BEAT:
        case OscManager.OSC_PAR_METRONOME_BEATS:
        case OscManager.OSC_PAR_METRONOME_BARS:
        case OscManager.OSC_PAR_METRONOME_STATUS:
        case OscManager.OSC_METRONOME_BEAT_CONTROL:
            for (MetronomeListener l : listeners(MetronomeListener.class, s)) {
                onMetronome(l, par, i, on);
            }
            break;
        // ---- load/save: exported files, channel 10 shows, 11 snapshots, 12 patches A, 13 patches B
        case OscManager.OSC_PAR_LOADSAVE_EXPORT_ITEMS:
            // A count of exported items for the list type chosen by the gb channel.
            onExported(c, s, i, null);
            break;
        case OscManager.OSC_PAR_LOADSAVE_EXPORTED_FILE:
            // -1 keeps trailing empty fields: "4|f|A|" gives id 4, name "f" and items "A" and ""
            // with ids 1 and 2; text with fewer than two fields is dropped.
            final String[] fields = v.split("\\|", -1);
            if (fields.length >= 2) {
                final Preset[] items = new Preset[fields.length - 2];
                for (int item = 0; item < items.length; item++) {
                    items[item] = new Preset(item + 1, fields[item + 2]);
                }
                onExported(c, s, 0, new ExportedFile(toInt(fields[0]), fields[1], items));
            }
            break;
        }
    }

    private static void onPlayer(PlayerListener l, int par, String v, int i, boolean on) {
        switch (par) {
        case OscManager.OSC_PAR_PLAYER_DURATION:
            l.onPlayerDurationMessage(i);
            break;
        case OscManager.OSC_PAR_PLAYER_TIME:
            l.onPlayerTimeMessage(i);
            break;
        case OscManager.OSC_PAR_PLAYER_POSITION:
            l.onPlayerPositionMessage(i);
            break;
        case OscManager.OSC_PAR_PLAYER_CURRENT_FOLDER:
            l.onPlayerCurrentFolderMessage(v);
            break;
        case OscManager.OSC_PAR_PLAYER_PLAYING_FILE:
            l.onPlayerPlayingFileMessage(v);
            break;
        case OscManager.OSC_PAR_PLAYER_PLAYING_FOLDER:
            l.onPlayerPlayingFolderMessage(v);
            break;
        case OscManager.OSC_PAR_MPLAYER_VOLUME_ID:
            l.onPlayerCurrentVolumeMessage(v);
            break;
        case OscManager.OSC_PAR_PLAYER_AUTOPLAY:
            l.onPlayerAutoPlayMessage(on);
            break;
        case OscManager.OSC_PAR_PLAYER_CURRENT_DEVICE:
            l.onPlayerCurrentDeviceMessage(i);
            break;
        case OscManager.OSC_PAR_PLAYER_SELECT_FOLDER:
            l.onPlayerFolderSelectMessage();
            break;
        }
    }

    private static void onRecorder(RecorderListener l, int par, String v, int i, boolean on) {
        switch (par) {
        case OscManager.OSC_PAR_RECORDER_CURRENT_DEVICE:
            l.onRecorderCurrentDeviceMessage(i);
            break;
        case OscManager.OSC_PAR_RECORDER_RECORDING_FILE:
            l.onRecorderRecordingFileMessage(v);
            break;
        case OscManager.OSC_PAR_RECORDER_RECORDING:
            l.onRecorderRecordingMessage(on);
            break;
        case OscManager.OSC_PAR_RECORDER_REMAINING_BLOCKS:
            l.onRecorderRemainingBlocksMessage(i);
            break;
        case OscManager.OSC_PAR_RECORDER_BLOCK_SIZE:
            l.onRecorderBlockSizeMessage(i);
            break;
        case OscManager.OSC_PAR_RECORDER_RECORDING_BLOCKS:
            l.onRecorderRecordingBlocksMessage(i);
            break;
        case OscManager.OSC_PAR_RECODER_VOLUME_ID:
            l.onRecorderCurrentVolumeMessage(v);
            break;
        }
    }

    private static void onMetronome(MetronomeListener l, int par, int i, boolean on) {
        switch (par) {
        case OscManager.OSC_PAR_METRONOME_BPM:
            l.onMetronomeBPMMessage(i);
            break;
        case OscManager.OSC_PAR_METRONOME_TIME_SIGNATURE_NUMERATOR:
            l.onMetronomeTimeSignatureNumeratorMessage(i);
            break;
        case OscManager.OSC_PAR_METRONOME_TIME_SIGNATURE_DENOMINATOR:
            l.onMetronomeTimeSignatureDenominatorMessage(i);
            break;
        case OscManager.OSC_PAR_METRONOME_FIRST_BEAT:
            l.onMetronomeFirstBeatMessage(i);
            break;
        case OscManager.OSC_PAR_METRONOME_BEATS:
            l.onMetronomeBeatsMessage(i);
            break;
        case OscManager.OSC_PAR_METRONOME_BARS:
            l.onMetronomeBarsMessage(i);
            break;
        case OscManager.OSC_PAR_METRONOME_STATUS:
            l.onMetronomeStatusMessage(on);
            break;
        case OscManager.OSC_METRONOME_BEAT_CONTROL:
            l.onMetronomeBeatMessage();
            break;
        }
    }

    /** An entry of the player files, the player folders or the recorder files: "index|name". */
    private void onListEntry(int par, String v, Object s) {
        // Limit 2 keeps any '|' inside names: "3|a|b" gives index 3 and name "a|b".
        final String[] entry = v.split("\\|", 2);
        // Text with no '|', or a negative index below, drops the entry.
        if (entry.length < 2) {
            return;
        }
        final int index = toInt(entry[0]);
        final String name = entry[1];
        if (index < 0) {
            return;
        }
        if (par == OscManager.OSC_PAR_PLAYER_FILE) {
            // setAt pads with empty strings, so entries may arrive in any order.
            setAt(mPlayerFiles, index, name);
            for (PlayerListener l : listeners(PlayerListener.class, s)) {
                l.onPlayerFileMessage(name, index);
            }
        } else if (par == OscManager.OSC_PAR_PLAYER_FOLDER) {
            setAt(mPlayerFolders, index, name);
            for (PlayerListener l : listeners(PlayerListener.class, s)) {
                l.onPlayerFolderMessage(name, index);
            }
        } else {
            setAt(mRecorderFiles, index, name);
            for (RecorderListener l : listeners(RecorderListener.class, s)) {
                l.onRecorderFileMessage(name, index);
            }
        }
    }

    private void onExported(int channel, Object s, final int count, final ExportedFile file) {
        // The channel picks the list type, other channels are ignored; a null file means a count.
        switch (channel) {
        case OscManager.OSC_EXPORTED_SHOWS_CHANNEL:
            for (ShowsListener l : listeners(ShowsListener.class, s)) {
                if (file == null) {
                    l.onExportedItems(count);
                } else {
                    l.onExportedFile(file);
                }
            }
            break;
        case OscManager.OSC_EXPORTED_SNAPSHOTS_CHANNEL:
            for (SnapshotsListener l : listeners(SnapshotsListener.class, s)) {
                if (file == null) {
                    l.onExportedItems(count);
                } else {
                    l.onExportedFile(file);
                }
            }
            break;
        case OscManager.OSC_EXPORTED_PATCHES_A_CHANNEL:
            for (PatchesAListener l : listeners(PatchesAListener.class, s)) {
                if (file == null) {
                    l.onExportedItems(count);
                } else {
                    l.onExportedFile(file);
                }
            }
            break;
        case OscManager.OSC_EXPORTED_PATCHES_B_CHANNEL:
            for (PatchesBListener l : listeners(PatchesBListener.class, s)) {
                if (file == null) {
                    l.onExportedItems(count);
                } else {
                    l.onExportedFile(file);
                }
            }
            break;
        }
    }

    private static void resize(ArrayList<String> list, int size) {
        // A negative size clears the list.
        while (list.size() > Math.max(size, 0)) {
            list.remove(list.size() - 1);
        }
        while (list.size() < size) {
            list.add("");
        }
    }

    private static void setAt(ArrayList<String> list, int index, String value) {
        // Example: index 4 on a list of 2 adds three empty strings, then sets slot 4.
        while (list.size() <= index) {
            list.add("");
        }
        list.set(index, value);
    }

    private void onChannelName(int par, final String name, Object s) {
        final boolean output = par >= OscManager.OSC_PAR_CHANNEL_AUXOUTS_FIRST_NAME;
        // Example: the first aux name parameter gives output slot 1; input parameter 105 gives
        // input slot 5.
        final int channel = output ? par - OscManager.OSC_PAR_CHANNEL_AUXOUTS_FIRST_NAME + 1 : par - 100;
        if (output) {
            mOutputsChannelNames[channel] = name;
        } else {
            mInputsChannelNames[channel] = name;
        }
        for (ControlDispatcher control : new ArrayList<>(mControls.values())) {
            // Checked against both channel and name control, so a strip on an out page with the
            // same channel number does not take an input's name.
            if (control.mChannel == channel && getNameControl(control.mPage, control.mChannel) == par) {
                for (StripListener l : control.listeners(s, null)) {
                    l.onNameMessage(channel, name);
                }
            }
        }
    }

    // ======================================================================
    // Structure, target and status
    // ======================================================================
    public ChannelDispatcher getChannel(int page, int channel) {
        // One dispatcher per page and channel, created on first use and kept: page 11, channel 2
        // gives key 11002.
        final int key = page * 1000 + channel;
        ChannelDispatcher dispatcher = mChannels.get(key);
        if (dispatcher == null) {
            mChannels.put(key, dispatcher = new ChannelDispatcher(page, channel));
        }
        return dispatcher;
    }

    public ControlDispatcher getControl(int page, int channel, int control) {
        // The same key as getChannel, so one strip dispatcher per page and channel.
        final int key = page * 1000 + channel;
        ControlDispatcher dispatcher = mControls.get(key);
        if (dispatcher == null) {
            mControls.put(key, dispatcher = new ControlDispatcher(page, channel));
        }
        return dispatcher;
    }

    public PageDispatcher getPage(int page) {
        PageDispatcher dispatcher = mPages.get(page);
        if (dispatcher == null) {
            mPages.put(page, dispatcher = new PageDispatcher(page));
        }
        return dispatcher;
    }

    public OscManager.Target getTarget() {
        return mTarget;
    }

    public void setTarget(final OscManager.Target target) {
        // No change, no callbacks: a repeated target is silent.
        if (target == null || target == mTarget) {
            return;
        }
        mTarget = target;
        for (TargetListener l : listeners(TargetListener.class, null)) {
            l.onTargetChanged(target);
        }
    }

    public void setOperativeMode(OscManager mgr, OscManager.OperativeMode mode, StatusListener sender) {
        // The mode comes back through onOperativeModeChanged once OscManager reports it.
        mgr.setOperativeMode(mode);
    }

    public void registerStatusListener(StatusListener l) {
        // Pushes the stored mode and status instead of replaying the cache.
        mListeners.add(StatusListener.class, l);
        l.onOperativeModeChanged(mOperativeMode);
        l.onConnectionStatusChanged(mConnectionStatus);
    }

    public void unregisterStatusListener(StatusListener l) {
        unregister(StatusListener.class, l);
    }

    public void registerMainListener(MainListener l) {
        register(MainListener.class, l);
    }

    public void registerTargetListener(TargetListener l) {
        // Pushes the stored target instead of replaying the cache.
        mListeners.add(TargetListener.class, l);
        l.onTargetChanged(mTarget);
    }

    public void unregisterTargetListener(TargetListener l) {
        unregister(TargetListener.class, l);
    }

    public void registerChannelSafeListener(ChannelSafeListener l) {
        register(ChannelSafeListener.class, l);
    }

    public void unregisterChannelSafeListener(ChannelSafeListener l) {
        unregister(ChannelSafeListener.class, l);
    }

    public void registerPFLListener(PFLListener l) {
        register(PFLListener.class, l);
    }

    public void unregisterPFLListener(PFLListener l) {
        unregister(PFLListener.class, l);
    }

    public void registerFastListener(FastListener l) {
        register(FastListener.class, l);
    }

    public void unregisterFastListener(FastListener l) {
        unregister(FastListener.class, l);
    }

    public void registerLinkStereoChannelsListener(LinkStereoChannelsListener l) {
        register(LinkStereoChannelsListener.class, l);
    }

    public void unregisterLinkStereoChannelsListener(LinkStereoChannelsListener l) {
        unregister(LinkStereoChannelsListener.class, l);
    }

    public void registerPhonesModeListener(PhonesModeListener l) {
        register(PhonesModeListener.class, l);
    }

    public void unregisterPhonesModeListener(PhonesModeListener l) {
        unregister(PhonesModeListener.class, l);
    }

    public void registerInputRoutingListener(InputRoutingListener l) {
        register(InputRoutingListener.class, l);
    }

    public void unregisterInputRoutingListener(InputRoutingListener l) {
        unregister(InputRoutingListener.class, l);
    }

    public void registerOutputRoutingListener(OutputRoutingListener l) {
        register(OutputRoutingListener.class, l);
    }

    public void unregisterOutputRoutingListener(OutputRoutingListener l) {
        unregister(OutputRoutingListener.class, l);
    }

    public void registerPhantomListener(PhantomListener l) {
        register(PhantomListener.class, l);
    }

    public void unregisterPhantomListener(PhantomListener l) {
        unregister(PhantomListener.class, l);
    }

    public void registerMultiFxOnAlternateChannelListener(MultiFxOnAlternateChannelListener l) {
        register(MultiFxOnAlternateChannelListener.class, l);
    }

    public void unregisterMultiFxOnAlternateChannelListener(MultiFxOnAlternateChannelListener l) {
        unregister(MultiFxOnAlternateChannelListener.class, l);
    }

    public void registerMultiFxPatchRecallListener(MultiFxPatchRecallListener l) {
        register(MultiFxPatchRecallListener.class, l);
    }

    public void unregisterMultiFxPatchRecallListener(MultiFxPatchRecallListener l) {
        unregister(MultiFxPatchRecallListener.class, l);
    }

    public void registerMultiFxBoostLevelListener(MultiFxBoostLevelListener l) {
        register(MultiFxBoostLevelListener.class, l);
    }

    public void unregisterMultiFxBoostLevelListener(MultiFxBoostLevelListener l) {
        unregister(MultiFxBoostLevelListener.class, l);
    }

    public void registerMidiListener(MidiListener l) {
        register(MidiListener.class, l);
    }

    public void unregisterMidiListener(MidiListener l) {
        unregister(MidiListener.class, l);
    }

    public void registerDCAGroupListener(DCAGroupListener l) {
        register(DCAGroupListener.class, l);
    }

    public void unregisterDCAGroupListener(DCAGroupListener l) {
        unregister(DCAGroupListener.class, l);
    }

    public void registerFootswitchListener(FootswitchListener l) {
        register(FootswitchListener.class, l);
    }

    public void unregisterFootswitchListener(FootswitchListener l) {
        unregister(FootswitchListener.class, l);
    }

    public void registerNetworkListener(NetworkListener l) {
        register(NetworkListener.class, l);
    }

    public void unregisterNetworkListener(NetworkListener l) {
        unregister(NetworkListener.class, l);
    }

    public void registerShowsListener(ShowsListener l) {
        register(ShowsListener.class, l);
    }

    public void unregisterShowsListener(ShowsListener l) {
        unregister(ShowsListener.class, l);
    }

    public void registerSnapshotsListener(SnapshotsListener l) {
        register(SnapshotsListener.class, l);
    }

    public void unregisterSnapshotsListener(SnapshotsListener l) {
        unregister(SnapshotsListener.class, l);
    }

    public void registerPatchesAListener(PatchesAListener l) {
        register(PatchesAListener.class, l);
    }

    public void unregisterPatchesAListener(PatchesAListener l) {
        unregister(PatchesAListener.class, l);
    }

    public void registerPatchesBListener(PatchesBListener l) {
        register(PatchesBListener.class, l);
    }

    public void unregisterPatchesBListener(PatchesBListener l) {
        unregister(PatchesBListener.class, l);
    }

    public void registerPlayerListener(PlayerListener l) {
        register(PlayerListener.class, l);
    }

    public void unregisterPlayerListener(PlayerListener l) {
        unregister(PlayerListener.class, l);
    }

    public void registerRecorderListener(RecorderListener l) {
        register(RecorderListener.class, l);
    }

    public void unregisterRecorderListener(RecorderListener l) {
        unregister(RecorderListener.class, l);
    }

    public void registerRecorderGainListener(RecorderGainListener l) {
        register(RecorderGainListener.class, l);
    }

    public void unregisterRecorderGainListener(RecorderGainListener l) {
        unregister(RecorderGainListener.class, l);
    }

    public void registerMetronomeListener(MetronomeListener l) {
        register(MetronomeListener.class, l);
    }

    public void unregisterMetronomeListener(MetronomeListener l) {
        unregister(MetronomeListener.class, l);
    }

    public void registerSystemListener(SystemListener l) {
        register(SystemListener.class, l);
        // The replay gives the mixer's gb values; the local flags follow straight from
        // SettingsRcf.
        final SettingsRcf settings = SettingsRcf.getInstance();
        l.onSystemRandomMetersMessage(settings.getSystemRandomMeters());
        l.onSystemPollingMessage(settings.getSystemPolling());
        l.onSystemFadersDoubleTapMessage(settings.getSystemFadersDoubleTap());
        l.onSystemResyncDataOnReconnectionMessage(settings.getSystemResyncDataOnReconnection());
        l.onSystemDocumentationModeMessage(settings.getSystemDocumentationMode());
    }

    public void unregisterSystemListener(SystemListener l) {
        unregister(SystemListener.class, l);
    }

    // ======================================================================
    // Firmware and info
    // ======================================================================
    public String getFirmwareVersion(OscManager mgr) {
        // "-" until a firmware gb value has arrived.
        return mFirmwareVersion != null ? mFirmwareVersion : "-";
    }

    public static Integer getFirmwareVersionBuild(String version) {
        if (version == null) {
            return null;
        }
        try {
            // The build is the text after the last '.': "2.1.225" gives 225; text with no '.' is
            // parsed whole, and anything non-numeric gives null.
            return Integer.valueOf(version.substring(version.lastIndexOf('.') + 1).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public Integer getFirmwareVersionBuild(OscManager mgr) {
        return getFirmwareVersionBuild(mFirmwareVersion);
    }

    /** Offline (demo) or with no version known yet nothing is gated. */
    private boolean isBuildAtLeast(OscManager mgr, int build) {
        if (!mgr.inOnline()) {
            return true;
        }
        final Integer version = getFirmwareVersionBuild(mgr);
        // Example: build 205 passes is203OrNewer but not is21xOrNewer, which needs 210.
        return version == null || version >= build;
    }

    public boolean is225OrNewer(OscManager mgr) {
        return isBuildAtLeast(mgr, 225);
    }

    public boolean is21xOrNewer(OscManager mgr) {
        return isBuildAtLeast(mgr, 210);
    }

    public boolean is203OrNewer(OscManager mgr) {
        return isBuildAtLeast(mgr, 203);
    }

    public boolean isNewerThan177(OscManager mgr) {
        return isBuildAtLeast(mgr, 178);
    }

    public String getMixerSerialNumber() {
        return mSerialNumber != null ? mSerialNumber : "-";
    }

    // ======================================================================
    // Cached mixer state
    // ======================================================================
    public boolean getPersonalMix() {
        return mPersonalMix;
    }

    public boolean getChannelLinked(int channel) {
        // Only odd channels, the first of each pair, report a link: channel 4 is always false.
        return channel >= 1 && channel < mLinks.length && channel % 2 == 1 && mLinks[channel];
    }

    public int getInputRouting(int index) {
        return index >= 0 && index < mInputRouting.length ? mInputRouting[index] : 0;
    }

    /** MFX number (1..4) fed by an input channel, or 0. */
    public int getMultiFxChannelFromChannel(int channel) {
        // Channels 9 and 10 map to MFX 3 and 4 for every target.
        if (channel == 9) {
            return 3;
        }
        if (channel == 10) {
            return 4;
        }
        if (mTarget == OscManager.Target.M08) {
            return channel == (mMultiFxOnAlternateChannel ? 8 : 7) ? 1 : 0;
        }
        // On any target but M08: alternate off maps 5 to 1 and 6 to 2, alternate on maps 7 to 1
        // and 8 to 2; on M08 only channel 7, or 8 when alternate, gives 1.
        final int first = mMultiFxOnAlternateChannel ? 7 : 5;
        return channel == first ? 1 : channel == first + 1 ? 2 : 0;
    }

    public boolean isChannelSafeOn() {
        // True when any of the four modes is non-zero.
        for (int mask : mChannelSafe) {
            if (mask != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean isUSBMounted() {
        return mUSBMounted;
    }

    public String[] getInputsChannelNames() {
        // The live array, which onChannelName writes into.
        return mInputsChannelNames;
    }

    public String[] getOutputsChannelNames() {
        return mOutputsChannelNames;
    }

    public ArrayList<String> getPlayerFolders() {
        // The live list, resized by the count values and filled by list entries.
        return mPlayerFolders;
    }

    public ArrayList<String> getPlayerFiles() {
        return mPlayerFiles;
    }

    public ArrayList<String> getRecorderFiles() {
        return mRecorderFiles;
    }

    // ======================================================================
    // Preset lists (fixed arrays, renamed in place)
    // ======================================================================
    public Preset[] getSnapshots() {
        return mSnapshots;
    }

    public Preset[] getShows() {
        return mShows;
    }

    public Preset[] getMultiFx3Presets() {
        return mMultiFx3Presets;
    }

    public Preset[] getMultiFx5Presets() {
        return mMultiFx5Presets;
    }

    public Preset[] getGraphicEqualizerPresets() {
        return mGraphicEqualizerPresets;
    }

    public Preset[] getEqualizerPresets() {
        return mEqualizerPresets;
    }

    public Preset[] getEqualizerUserPresets() {
        return mEqualizerUserPresets;
    }

    public Preset[] getGatePresets() {
        return mGatePresets;
    }

    public Preset[] getCompressorPresets() {
        return mCompressorPresets;
    }

    public Preset[] getMasterProcessorPresets() {
        return mMasterProcessorPresets;
    }

    public Preset[] getSendEffectReverbPresets() {
        return mSendEffectReverbPresets;
    }

    public Preset[] getSendEffectDelayPresets() {
        return mSendEffectDelayPresets;
    }

    public Preset[] getSendEffectChorusFlangerPresets() {
        return mSendEffectChorusFlangerPresets;
    }

    public Preset[] getSendEffectTremoloPresets() {
        return mSendEffectTremoloPresets;
    }

    public Preset[] getSendEffectPitchShifterPresets() {
        return mSendEffectPitchShifterPresets;
    }

    public void clearSnapshotsPresets() {
        // Names back to the default; the objects stay the same.
        resetNames(mSnapshots, null);
    }

    public void clearShowsPresets() {
        resetNames(mShows, null);
    }

    public void clearMultiFx3Presets() {
        resetNames(mMultiFx3Presets, null);
    }

    public void clearMultiFx5Presets() {
        resetNames(mMultiFx5Presets, null);
    }

    public void clearGraphicEqualizerPresets() {
        resetNames(mGraphicEqualizerPresets, null);
    }

    /** index = 0-based user slot; the user list shares its presets with the equalizer list. */
    public void setEqualizerUserPresetName(int index, String name) {
        // An index out of range is ignored; a null name restores that slot's default user name.
        // The same object sits in getEqualizerPresets at OSC_EQUALIZER_PRESETS + index.
        if (index >= 0 && index < mEqualizerUserPresets.length) {
            mEqualizerUserPresets[index].setName(name != null ? name
                    : OscManager.OSC_EQUALIZER_DEFAULT_USER_PRESET_NAMES[index]);
        }
    }

    // ======================================================================
    // Meters and app flags
    // ======================================================================
    public void registerMeterListener(MeterListener l, int page, int channel, int index) {
        final int key = meterKey(page, channel, index);
        Set<MeterListener> meters = mMeters.get(key);
        // The set is created even for a null listener, which is then not added.
        if (meters == null) {
            mMeters.put(key, meters = new LinkedHashSet<>());
        }
        if (l != null) {
            meters.add(l);
        }
    }

    public void unregisterMeterListener(MeterListener l, int page, int channel, int index) {
        final Set<MeterListener> meters = mMeters.get(meterKey(page, channel, index));
        if (meters != null) {
            meters.remove(l);
        }
    }

    public void startRefreshingMeters() {
        // Removing first keeps a single loop running even when start is called twice.
        mMetersHandler.removeCallbacks(mMetersRunnable);
        mMetersHandler.postDelayed(mMetersRunnable, METERS_REFRESH_MS);
    }

    public void stopRefreshingMeters() {
        mMetersHandler.removeCallbacks(mMetersRunnable);
    }

    /** OscManager sends nothing while not in foreground: set it before the message on start, after it on stop. */
    public void sendMainForegroundMessage(OscManager mgr, boolean foreground) {
        if (foreground) {
            mgr.setInForeground(true);
        }
        // Sent without local echo.
        sendGb(mgr, 0, OscManager.OSC_PAR_APP_FOREGROUND, toText(foreground));
        if (!foreground) {
            mgr.setInForeground(false);
        }
    }

    public boolean isPollingEnabled() {
        return SettingsRcf.getInstance().getSystemPolling();
    }

    public boolean isFadersDoubleTapEnabled() {
        return SettingsRcf.getInstance().getSystemFadersDoubleTap();
    }

    public boolean isResyncDataOnReconnectionEnabled() {
        return SettingsRcf.getInstance().getSystemResyncDataOnReconnection();
    }

    // ======================================================================
    // Top-level sends: mixing and global settings
    // ======================================================================
    public void sendLinkStereoChannelsMessage(OscManager mgr, LinkStereoChannelsListener s, int channel,
            boolean linked) {
        // Set on the link page with the channel as the gb channel; onGb keeps it under that
        // channel's own key.
        setGb(mgr, s, OscManager.OSC_LINKSTEREOCHANNELS_PAGE, channel, OscManager.OSC_PAR_CHANNEL_LINK, toText(linked));
    }

    public void sendPhantomOnChannel14Message(OscManager mgr, PhantomListener s, boolean on) {
        setGb(mgr, s, OscManager.OSC_PAR_PHANTOM_ON_CH14, on);
    }

    public void sendPhantomOnChannel58Message(OscManager mgr, PhantomListener s, boolean on) {
        setGb(mgr, s, OscManager.OSC_PAR_PHANTOM_ON_CH58, on);
    }

    public void sendInputRoutingMessage(OscManager mgr, InputRoutingListener s, int channel, int value) {
        final int index = OscManager.getInputRoutingIndexFromChannel(channel);
        // A channel without a routing index sends nothing.
        if (index >= 0) {
            setGb(mgr, s, OscManager.OSC_PAR_CHANNEL_INPUT_ROUTING[index], value);
        }
    }

    public void sendOutputRoutingMessage(OscManager mgr, OutputRoutingListener s, int id, int value) {
        // The reverse of the onGb mapping: id minus the offset plus the base.
        setGb(mgr, s, OscManager.OSC_PAR_CHANNEL_OUTPUT_ROUTING_BASE + id - OscManager.OSC_OUTPUT_ROUTING_OFFSET,
                value);
    }

    public void sendPhonesModeMessage(OscManager mgr, PhonesModeListener s, boolean personalMix) {
        setGb(mgr, s, OscManager.OSC_PAR_PHONES_MODE, personalMix);
    }

    public void sendMultiFxOnAlternateChannelMessage(OscManager mgr, MultiFxOnAlternateChannelListener s, boolean on) {
        setGb(mgr, s, OscManager.OSC_PAR_MFX_ON_ALTERNATE_CHANNEL, on);
    }

    public void sendMultiFxPatchRecallMessage(OscManager mgr, MultiFxPatchRecallListener s, int multiFx, boolean on) {
        // multiFx counts from 1: MFX 1 is the base parameter.
        setGb(mgr, s, OscManager.OSC_PAR_MULTIFX_PATCH_RECALL_BASE + multiFx - 1, on);
    }

    public void sendMultiFxBoostLevelMessage(OscManager mgr, MultiFxBoostLevelListener s, int multiFx, boolean on) {
        // multiFx counts from 1 as for patch recall.
        setGb(mgr, s, OscManager.OSC_PAR_MULTIFX_BOOST_LEVEL_BASE + multiFx - 1, on);
    }

    public void sendDCAGroupMessage(OscManager mgr, DCAGroupListener s, int channel, int group) {
        // The group is an sg float on the inputs page, cached and echoed through onFloat to strips
        // and DCA listeners.
        getChannel(OscManager.OSC_INPUTS_PAGE, channel).send(mgr, s, null, OscManager.OSC_DCA_CONFIG, 0, group);
    }

    public void sendChannelSafeInMessage(OscManager mgr, ChannelSafeListener s, int mode) {
        setGb(mgr, s, OscManager.OSC_PAR_CHANNELSAFE_IN_MODE, mode);
    }

    public void sendChannelSafeOutMessage(OscManager mgr, ChannelSafeListener s, int mode) {
        setGb(mgr, s, OscManager.OSC_PAR_CHANNELSAFE_OUT_MODE, mode);
    }

    public void sendChannelSafeFxMessage(OscManager mgr, ChannelSafeListener s, int mode) {
        setGb(mgr, s, OscManager.OSC_PAR_CHANNELSAFE_FX_MODE, mode);
    }

    public void sendChannelSafeDCAMessage(OscManager mgr, ChannelSafeListener s, int mode) {
        setGb(mgr, s, OscManager.OSC_PAR_CHANNELSAFE_DCA_MODE, mode);
    }

    public void sendFastPlayerPlayPauseMessage(OscManager mgr, FastListener s) {
        // A trigger without local echo; the status changes only through inbound values.
        sendGb(mgr, 0, OscManager.OSC_PAR_PLAYER_PLAY_PAUSE, "1");
    }

    public void sendFastMuteOutsMessage(OscManager mgr, FastListener s, boolean on) {
        // ut control 1 on main out channel 0; the echo reaches the other fast listeners.
        getChannel(OscManager.OSC_MAINOUT_PAGE, 0).send(mgr, s, null, OscManager.OSC_GLOBAL_UTILITY, 1, toFloat(on));
    }

    public void sendFastMuteFxMessage(OscManager mgr, FastListener s, boolean on) {
        // ut control 2 on main out channel 0, read back by onFloat as mute fx.
        getChannel(OscManager.OSC_MAINOUT_PAGE, 0).send(mgr, s, null, OscManager.OSC_GLOBAL_UTILITY, 2, toFloat(on));
    }

    public void sendFastMuteDCAGroupMessage(OscManager mgr, FastListener s, int group, boolean on) {
        // Group g is channel OSC_DCA_OFFSET + g sent as mg; onFloat maps mg to mt, so the DCA
        // strip and the other fast views update.
        getChannel(OscManager.OSC_INPUTS_PAGE, OscManager.OSC_DCA_OFFSET + group).send(mgr, s, null,
                OscManager.OSC_DCA_MUTE, 0, toFloat(on));
    }

    public void sendMidiOnMessage(OscManager mgr, MidiListener s, int id, boolean on) {
        // The reverse of the onGb mapping: id minus OSC_MIDI_OFFSET plus the base.
        setGb(mgr, s, OscManager.OSC_PAR_MIDI_ON_BASE + id - OscManager.OSC_MIDI_OFFSET, on);
    }

    public void sendMidiChannelMessage(OscManager mgr, MidiListener s, int id, int channel) {
        setGb(mgr, s, OscManager.OSC_PAR_MIDI_CHANNEL_BASE + id - OscManager.OSC_MIDI_OFFSET, channel);
    }

    public void sendMidiProgramChangeThruOnMessage(OscManager mgr, MidiListener s, boolean on) {
        setGb(mgr, s, OscManager.OSC_PAR_MIDI_PROGRAM_CHANGE_THRU, on);
    }

    public void sendFootswitchModeMessage(OscManager mgr, FootswitchListener s, int mode) {
        setGb(mgr, s, OscManager.OSC_PAR_FOOTSWITCH_MODE, mode);
    }

    public void sendFootswitchSwitch1Message(OscManager mgr, FootswitchListener s, int id) {
        setGb(mgr, s, OscManager.OSC_PAR_FOOTSWITCH_SWITCH1, id);
    }

    public void sendFootswitchSwitch2Message(OscManager mgr, FootswitchListener s, int id) {
        setGb(mgr, s, OscManager.OSC_PAR_FOOTSWITCH_SWITCH2, id);
    }

    // ---- network
    public void sendNetworkLanDHCPMessage(OscManager mgr, NetworkListener s, boolean on) {
        setGb(mgr, s, OscManager.OSC_PAR_LAN_DHCP, on);
    }

    public void sendNetworkLanIpAddressMessage(OscManager mgr, NetworkListener s, String v) {
        setGb(mgr, s, OscManager.OSC_PAR_LAN_IP_ADDRESS, v);
    }

    public void sendNetworkLanNetmaskMessage(OscManager mgr, NetworkListener s, String v) {
        setGb(mgr, s, OscManager.OSC_PAR_LAN_NETMASK, v);
    }

    public void sendNetworkLanGatewayMessage(OscManager mgr, NetworkListener s, String v) {
        setGb(mgr, s, OscManager.OSC_PAR_LAN_GATEWAY, v);
    }

    public void sendNetworkLanDNSMessage(OscManager mgr, NetworkListener s, String v) {
        setGb(mgr, s, OscManager.OSC_PAR_LAN_DNS, v);
    }

    public void sendNetworkLanSaveMessage(OscManager mgr, NetworkListener s) {
        // A trigger with no echo.
        sendGb(mgr, 0, OscManager.OSC_PAR_LAN_SAVE, "1");
    }

    public void sendNetworkWlanSSIDMessage(OscManager mgr, NetworkListener s, String v) {
        setGb(mgr, s, OscManager.OSC_PAR_WLAN_SSID, v);
    }

    public void sendNetworkWlanCountryMessage(OscManager mgr, NetworkListener s, String v) {
        setGb(mgr, s, OscManager.OSC_PAR_WLAN_COUNTRY, v);
    }

    public void sendNetworkWlanFrequencyMessage(OscManager mgr, NetworkListener s, String v) {
        setGb(mgr, s, OscManager.OSC_PAR_WLAN_FREQUENCY, v);
    }

    public void sendNetworkWlanChannelMessage(OscManager mgr, NetworkListener s, String v) {
        setGb(mgr, s, OscManager.OSC_PAR_WLAN_CHANNEL, v);
    }

    public void sendNetworkWlanSecurityMessage(OscManager mgr, NetworkListener s, String v) {
        setGb(mgr, s, OscManager.OSC_PAR_WLAN_SECURITY, v);
    }

    public void sendNetworkWlanPasswordMessage(OscManager mgr, NetworkListener s, String v) {
        setGb(mgr, s, OscManager.OSC_PAR_WLAN_PASSWORD, v);
    }

    public void sendNetworkWlanAntennaMessage(OscManager mgr, NetworkListener s, String v) {
        setGb(mgr, s, OscManager.OSC_PAR_WLAN_ANTENNA, v);
    }

    public void sendNetworkWlanRestrictionMessage(OscManager mgr, NetworkListener s, String v) {
        setGb(mgr, s, OscManager.OSC_PAR_WLAN_RESTRICTION, v);
    }

    public void sendNetworkWlanSaveMessage(OscManager mgr, NetworkListener s) {
        sendGb(mgr, 0, OscManager.OSC_PAR_WLAN_SAVE, "1");
    }

    // ---- system
    public void sendSystemStartupModeMessage(OscManager mgr, SystemListener s, int mode) {
        setGb(mgr, s, OscManager.OSC_PAR_SYSTEM_STARTUP_MODE, mode);
    }

    public void sendSystemWlanBridgeMessage(OscManager mgr, SystemListener s, boolean on) {
        // Sent as the LAN NAT or the none constant; onGbSettings reads back only the LAN NAT text
        // as true.
        setGb(mgr, s, OscManager.OSC_PAR_WLAN_BRIDGE,
                on ? OscManager.OSC_PAR_WLAN_BRIDGE_LAN_NAT : OscManager.OSC_PAR_WLAN_BRIDGE_NONE);
    }

    public void sendSystemInitMixerMessage(OscManager mgr, SystemListener s) {
        // A trigger with no echo.
        sendGb(mgr, 0, OscManager.OSC_PAR_SYSTEM_INIT_MIXER, "1");
    }

    public void sendSystemUpdateFirmware(OscManager mgr, SystemListener s) {
        sendGb(mgr, 0, OscManager.OSC_PAR_SYSTEM_FIRMWARE_UPDATE, "1");
    }

    public void sendSystemRebootMessage(OscManager mgr, SystemListener s) {
        sendGb(mgr, 0, OscManager.OSC_PAR_SYSTEM_REBOOT, "1");
    }

    /** Local flags, kept in SettingsRcf. */
    public void sendSystemRandomMetersMessage(OscManager mgr, SystemListener s, final boolean on) {
        // Not sent to the mixer; stored in SettingsRcf, which refreshMeters reads every tick.
        SettingsRcf.getInstance().setSystemRandomMeters(on);
        for (SystemListener l : listeners(SystemListener.class, s)) {
            l.onSystemRandomMetersMessage(on);
        }
    }

    public void sendSystemPollingMessage(OscManager mgr, SystemListener s, final boolean on) {
        // Stored in SettingsRcf, where isPollingEnabled reads it.
        SettingsRcf.getInstance().setSystemPolling(on);
        for (SystemListener l : listeners(SystemListener.class, s)) {
            l.onSystemPollingMessage(on);
        }
    }

    public void sendSystemDocumentationModeMessage(OscManager mgr, SystemListener s, final boolean on) {
        SettingsRcf.getInstance().setSystemDocumentationMode(on);
        for (SystemListener l : listeners(SystemListener.class, s)) {
            l.onSystemDocumentationModeMessage(on);
        }
        // The multi-FX views of every channel also get it, as they read the same flag at
        // registration.
        for (ChannelDispatcher channel : new ArrayList<>(mChannels.values())) {
            for (MultiFxListener l : channel.listeners(MultiFxListener.class, s, null)) {
                l.onSystemDocumentationModeMessage(on);
            }
        }
    }

    // ======================================================================
    // Top-level sends: play / rec
    // ======================================================================
    public void sendPlayerDurationMessage(OscManager mgr, PlayerListener s) {
        requestGb(mgr, 0, OscManager.OSC_PAR_PLAYER_DURATION);
    }

    public void sendPlayerStatusMessage(OscManager mgr, PlayerListener s) {
        requestGb(mgr, 0, OscManager.OSC_PAR_PLAYER_STATUS);
    }

    public void sendPlayerFoldersNumberMessage(OscManager mgr, PlayerListener s) {
        requestGb(mgr, 0, OscManager.OSC_PAR_PLAYER_FOLDERS_NUM);
    }

    public void sendPlayerFolderListMessage(OscManager mgr, PlayerListener s) {
        // List requests use their own channel; the entries come back through onListEntry.
        requestGb(mgr, OscManager.OSC_PLAYER_FOLDER_LIST_CHANNEL, OscManager.OSC_PAR_PLAYER_FOLDER);
    }

    public void sendPlayerFilesNumberMessage(OscManager mgr, PlayerListener s) {
        requestGb(mgr, 0, OscManager.OSC_PAR_PLAYER_FILES_NUM);
    }

    public void sendPlayerFileListMessage(OscManager mgr, PlayerListener s) {
        requestGb(mgr, OscManager.OSC_PLAYER_FILE_LIST_CHANNEL, OscManager.OSC_PAR_PLAYER_FILE);
    }

    public void sendPlayerCurrentFolderMessage(OscManager mgr, PlayerListener s) {
        requestGb(mgr, 0, OscManager.OSC_PAR_PLAYER_CURRENT_FOLDER);
    }

    public void sendPlayerVolumeMessage(OscManager mgr, PlayerListener s) {
        requestGb(mgr, 0, OscManager.OSC_PAR_MPLAYER_VOLUME_ID);
    }

    public void sendPlayerPlayingFolderMessage(OscManager mgr, PlayerListener s) {
        requestGb(mgr, 0, OscManager.OSC_PAR_PLAYER_PLAYING_FOLDER);
    }

    public void sendPlayerPlayingFileMessage(OscManager mgr, PlayerListener s) {
        requestGb(mgr, 0, OscManager.OSC_PAR_PLAYER_PLAYING_FILE);
    }

    public void sendPlayerPlayingTitleMessage(OscManager mgr, Object s) {
        requestGb(mgr, 0, OscManager.OSC_PAR_PLAYER_PLAYING_TITLE);
    }

    public void sendPlayerPlayPauseMessage(OscManager mgr, PlayerListener s) {
        sendGb(mgr, 0, OscManager.OSC_PAR_PLAYER_PLAY_PAUSE, "1");
    }

    public void sendPlayerNextMessage(OscManager mgr, PlayerListener s) {
        sendGb(mgr, 0, OscManager.OSC_PAR_PLAYER_NEXT, "1");
    }

    public void sendPlayerPrevMessage(OscManager mgr, PlayerListener s) {
        sendGb(mgr, 0, OscManager.OSC_PAR_PLAYER_PREV, "1");
    }

    public void sendPlayerStopMessage(OscManager mgr, PlayerListener s) {
        sendGb(mgr, 0, OscManager.OSC_PAR_PLAYER_STOP, "1");
    }

    public void sendPlayerAutoPlayMessage(OscManager mgr, PlayerListener s, boolean on) {
        setGb(mgr, s, OscManager.OSC_PAR_PLAYER_AUTOPLAY, on);
    }

    public void sendPlayerCurrentDeviceMessage(OscManager mgr, PlayerListener s, int device) {
        setGb(mgr, s, OscManager.OSC_PAR_PLAYER_CURRENT_DEVICE, device);
    }

    public void sendPlayerSelectFolderMessage(OscManager mgr, PlayerListener s, int index) {
        // The index goes as decimal text without echo.
        sendGb(mgr, 0, OscManager.OSC_PAR_PLAYER_SELECT_FOLDER, String.valueOf(index));
    }

    public void sendPlayerStartMessage(OscManager mgr, PlayerListener s, int fileIndex) {
        sendGb(mgr, 0, OscManager.OSC_PAR_PLAYER_START, String.valueOf(fileIndex));
    }

    public void sendPlayerSeekMessage(OscManager mgr, PlayerListener s, int position) {
        sendGb(mgr, 0, OscManager.OSC_PAR_PLAYER_SEEK, String.valueOf(position));
    }

    public void sendRecorderVolumeMessage(OscManager mgr, RecorderListener s) {
        requestGb(mgr, 0, OscManager.OSC_PAR_RECODER_VOLUME_ID);
    }

    public void sendRecorderFilesNumberMessage(OscManager mgr, RecorderListener s) {
        requestGb(mgr, 0, OscManager.OSC_PAR_RECORDER_FILES_NUM);
    }

    public void sendRecorderFileListMessage(OscManager mgr, RecorderListener s) {
        requestGb(mgr, OscManager.OSC_RECORDER_FILE_LIST_CHANNEL, OscManager.OSC_PAR_RECORDER_FILE);
    }

    public void sendRecorderBlockSizeMessage(OscManager mgr, RecorderListener s) {
        requestGb(mgr, 0, OscManager.OSC_PAR_RECORDER_BLOCK_SIZE);
    }

    public void sendRecorderCurrentDeviceMessage(OscManager mgr, RecorderListener s, int device) {
        setGb(mgr, s, OscManager.OSC_PAR_RECORDER_CURRENT_DEVICE, device);
    }

    public void sendRecorderStartMessage(OscManager mgr, RecorderListener s) {
        sendGb(mgr, 0, OscManager.OSC_PAR_RECORDER_START, "1");
    }

    public void sendRecorderStopMessage(OscManager mgr, RecorderListener s) {
        sendGb(mgr, 0, OscManager.OSC_PAR_RECORDER_STOP, "1");
    }

    /** A null name asks for the current recording file name. */
    public void sendRecorderRecordingFileMessage(OscManager mgr, RecorderListener s, String name) {
        if (name == null) {
            requestGb(mgr, 0, OscManager.OSC_PAR_RECORDER_RECORDING_FILE);
        } else {
            // A name is set and echoed to the other recorder listeners.
            setGb(mgr, s, OscManager.OSC_PAR_RECORDER_RECORDING_FILE, name);
        }
    }

    public void sendRecorderGainMessage(OscManager mgr, RecorderGainListener s, float gain) {
        // Rec trim on the rec page, channel 0, cached and echoed as a float.
        getChannel(OscManager.OSC_REC_PAGE, 0).send(mgr, s, null, OscManager.OSC_REC_TRIM, 0, gain);
    }

    public void sendMetronomeBPMMessage(OscManager mgr, MetronomeListener s, int v) {
        setGb(mgr, s, OscManager.OSC_PAR_METRONOME_BPM, v);
    }

    public void sendMetronomeFirstBeatMessage(OscManager mgr, MetronomeListener s, int v) {
        setGb(mgr, s, OscManager.OSC_PAR_METRONOME_FIRST_BEAT, v);
    }

    public void sendMetronomeBeatsMessage(OscManager mgr, MetronomeListener s, int v) {
        setGb(mgr, s, OscManager.OSC_PAR_METRONOME_BEATS, v);
    }

    public void sendMetronomeBarsMessage(OscManager mgr, MetronomeListener s, int v) {
        setGb(mgr, s, OscManager.OSC_PAR_METRONOME_BARS, v);
    }

    public void sendMetronomeTimeSignatureNumeratorMessage(OscManager mgr, MetronomeListener s, String v) {
        // Numerator and denominator go as the caller's text.
        setGb(mgr, s, OscManager.OSC_PAR_METRONOME_TIME_SIGNATURE_NUMERATOR, v);
    }

    public void sendMetronomeTimeSignatureDenominatorMessage(OscManager mgr, MetronomeListener s, String v) {
        setGb(mgr, s, OscManager.OSC_PAR_METRONOME_TIME_SIGNATURE_DENOMINATOR, v);
    }

    public void sendMetronomeStartStopMessage(OscManager mgr, MetronomeListener s, boolean on) {
        // Sent without echo; onMetronomeStatusMessage only follows inbound status values.
        sendGb(mgr, 0, OscManager.OSC_PAR_METRONOME_START_STOP, toText(on));
    }

    // ======================================================================
    // Top-level sends: load / save
    // ======================================================================
    private void load(OscManager mgr, Object s, String type, int id, float family) {
        // Inputs page, channel 0, with the id as control and the family as value; the echo caches
        // it as that family's current preset and tells main listeners and the other load/save
        // views.
        getChannel(OscManager.OSC_INPUTS_PAGE, 0).send(mgr, s, null, type, id, family);
    }

    private void save(OscManager mgr, Object s, String type, int id, float family, String name) {
        // Name first: np with the family as channel and a local rename, then the save message with
        // no echo.
        if (name != null) {
            mgr.sendStringMessage(OscManager.OSC_PRESET_NAME_PAGE, (int) family, OscManager.OSC_PRESET_NAME, id, name);
            onPresetName((int) family, id, name, s);
        }
        mgr.sendFloatMessage(OscManager.OSC_INPUTS_PAGE, 0, type, id, family);
    }

    public void sendLoadShowMessage(OscManager mgr, ShowsListener s, int id) {
        load(mgr, s, OscManager.OSC_LOAD_SHOW, id, OscManager.OSC_CURRENT_PRESET_SHOWS_VALUE);
    }

    public void sendLoadSnapshotMessage(OscManager mgr, SnapshotsListener s, int id) {
        load(mgr, s, OscManager.OSC_LOAD_SNAPSHOT, id, OscManager.OSC_CURRENT_PRESET_SNAPSHOTS_VALUE);
    }

    public void sendSaveShowMessage(OscManager mgr, ShowsListener s, int id, String name) {
        save(mgr, s, OscManager.OSC_SAVE_SHOW, id, OscManager.OSC_CURRENT_PRESET_SHOWS_VALUE, name);
    }

    public void sendSaveSnapshotMessage(OscManager mgr, SnapshotsListener s, int id, String name,
            boolean includesMainMixBus) {
        // The main mix bus flag goes out before the save message.
        sendGb(mgr, 0, OscManager.OSC_PAR_SNAPSHOT_SAVES_MAIN_MIXBUS, toText(includesMainMixBus));
        save(mgr, s, OscManager.OSC_SAVE_SNAPSHOT, id, OscManager.OSC_CURRENT_PRESET_SNAPSHOTS_VALUE, name);
    }

    public void sendExportedItemsShowsMessage(OscManager mgr, ShowsListener s) {
        // The count comes back through onExported on the same channel.
        requestGb(mgr, OscManager.OSC_EXPORTED_SHOWS_CHANNEL, OscManager.OSC_PAR_LOADSAVE_EXPORT_ITEMS);
    }

    public void sendExportedItemsSnapshotsMessage(OscManager mgr, SnapshotsListener s) {
        requestGb(mgr, OscManager.OSC_EXPORTED_SNAPSHOTS_CHANNEL, OscManager.OSC_PAR_LOADSAVE_EXPORT_ITEMS);
    }

    public void sendExportedItemsPatchesAMessage(OscManager mgr, PatchesAListener s) {
        requestGb(mgr, OscManager.OSC_EXPORTED_PATCHES_A_CHANNEL, OscManager.OSC_PAR_LOADSAVE_EXPORT_ITEMS);
    }

    public void sendExportedItemsPatchesBMessage(OscManager mgr, PatchesBListener s) {
        requestGb(mgr, OscManager.OSC_EXPORTED_PATCHES_B_CHANNEL, OscManager.OSC_PAR_LOADSAVE_EXPORT_ITEMS);
    }

    public void sendExportedShowsMessage(OscManager mgr, ShowsListener s) {
        // The file comes back as "id|name|item|..." through onExported on the same channel.
        requestGb(mgr, OscManager.OSC_EXPORTED_SHOWS_CHANNEL, OscManager.OSC_PAR_LOADSAVE_EXPORTED_FILE);
    }

    public void sendExportedSnapshotsMessage(OscManager mgr, SnapshotsListener s) {
        requestGb(mgr, OscManager.OSC_EXPORTED_SNAPSHOTS_CHANNEL, OscManager.OSC_PAR_LOADSAVE_EXPORTED_FILE);
    }

    public void sendExportedPatchesAMessage(OscManager mgr, PatchesAListener s) {
        requestGb(mgr, OscManager.OSC_EXPORTED_PATCHES_A_CHANNEL, OscManager.OSC_PAR_LOADSAVE_EXPORTED_FILE);
    }

    public void sendExportedPatchesBMessage(OscManager mgr, PatchesBListener s) {
        requestGb(mgr, OscManager.OSC_EXPORTED_PATCHES_B_CHANNEL, OscManager.OSC_PAR_LOADSAVE_EXPORTED_FILE);
    }

    /** gb 182..185: "type|value|value|..." */
    private static void sendLoadSave(OscManager mgr, int parameter, String type, Object... values) {
        // Example: type T with 3, 2 and null gives "T|3|2|".
        final StringBuilder text = new StringBuilder(type);
        for (Object value : values) {
            text.append('|').append(value == null ? "" : value);
        }
        sendGb(mgr, 0, parameter, text.toString());
    }

    public void sendExportShowMessage(OscManager mgr, ShowsListener s, int fromId, int count, String name) {
        // Values in order: first id, count and name.
        sendLoadSave(mgr, OscManager.OSC_PAR_LOADSAVE_EXPORT, OscManager.OSC_PAR_LOADSAVE_TYPE_SHOW,
                fromId, count, name);
    }

    public void sendExportSnapshotMessage(OscManager mgr, SnapshotsListener s, int fromId, int count, String name) {
        sendLoadSave(mgr, OscManager.OSC_PAR_LOADSAVE_EXPORT, OscManager.OSC_PAR_LOADSAVE_TYPE_SNAPSHOT,
                fromId, count, name);
    }

    public void sendExportPatchAMessage(OscManager mgr, PatchesAListener s, int fromId, int count, String name) {
        sendLoadSave(mgr, OscManager.OSC_PAR_LOADSAVE_EXPORT, OscManager.OSC_PAR_LOADSAVE_TYPE_PATCH_A,
                fromId, count, name);
    }

    public void sendExportPatchBMessage(OscManager mgr, PatchesBListener s, int fromId, int count, String name) {
        sendLoadSave(mgr, OscManager.OSC_PAR_LOADSAVE_EXPORT, OscManager.OSC_PAR_LOADSAVE_TYPE_PATCH_B,
                fromId, count, name);
    }

    public void sendImportShowMessage(OscManager mgr, ShowsListener s, int toId, int items, int file, int fromItem) {
        // Values in order: target id, item count, file and first item.
        sendLoadSave(mgr, OscManager.OSC_PAR_LOADSAVE_IMPORT, OscManager.OSC_PAR_LOADSAVE_TYPE_SHOW,
                toId, items, file, fromItem);
    }

    public void sendImportSnapshotMessage(OscManager mgr, SnapshotsListener s, int toId, int items, int file,
            int fromItem) {
        sendLoadSave(mgr, OscManager.OSC_PAR_LOADSAVE_IMPORT, OscManager.OSC_PAR_LOADSAVE_TYPE_SNAPSHOT,
                toId, items, file, fromItem);
    }

    public void sendImportPatchAMessage(OscManager mgr, PatchesAListener s, int toId, int items, int file,
            int fromItem) {
        sendLoadSave(mgr, OscManager.OSC_PAR_LOADSAVE_IMPORT, OscManager.OSC_PAR_LOADSAVE_TYPE_PATCH_A,
                toId, items, file, fromItem);
    }

    public void sendImportPatchBMessage(OscManager mgr, PatchesBListener s, int toId, int items, int file,
            int fromItem) {
        sendLoadSave(mgr, OscManager.OSC_PAR_LOADSAVE_IMPORT, OscManager.OSC_PAR_LOADSAVE_TYPE_PATCH_B,
                toId, items, file, fromItem);
    }

    public void sendCopyShowMessage(OscManager mgr, ShowsListener s, int fromId, int items, int toId) {
        // Values in order: first id, item count and target id.
        sendLoadSave(mgr, OscManager.OSC_PAR_LOADSAVE_COPY, OscManager.OSC_PAR_LOADSAVE_TYPE_SHOW, fromId, items, toId);
    }

    public void sendCopySnapshotMessage(OscManager mgr, SnapshotsListener s, int fromId, int items, int toId) {
        sendLoadSave(mgr, OscManager.OSC_PAR_LOADSAVE_COPY, OscManager.OSC_PAR_LOADSAVE_TYPE_SNAPSHOT,
                fromId, items, toId);
    }

    public void sendCopyPatchAMessage(OscManager mgr, PatchesAListener s, int fromId, int items, int toId) {
        sendLoadSave(mgr, OscManager.OSC_PAR_LOADSAVE_COPY, OscManager.OSC_PAR_LOADSAVE_TYPE_PATCH_A,
                fromId, items, toId);
    }

    public void sendCopyPatchBMessage(OscManager mgr, PatchesBListener s, int fromId, int items, int toId) {
        sendLoadSave(mgr, OscManager.OSC_PAR_LOADSAVE_COPY, OscManager.OSC_PAR_LOADSAVE_TYPE_PATCH_B,
                fromId, items, toId);
    }

    public void sendSwapShowMessage(OscManager mgr, ShowsListener s, int fromId, int items, int toId) {
        // The same value order as the copy methods.
        sendLoadSave(mgr, OscManager.OSC_PAR_LOADSAVE_SWAP, OscManager.OSC_PAR_LOADSAVE_TYPE_SHOW, fromId, items, toId);
    }

    public void sendSwapSnapshotMessage(OscManager mgr, SnapshotsListener s, int fromId, int items, int toId) {
        sendLoadSave(mgr, OscManager.OSC_PAR_LOADSAVE_SWAP, OscManager.OSC_PAR_LOADSAVE_TYPE_SNAPSHOT,
                fromId, items, toId);
    }

    public void sendSwapPatchAMessage(OscManager mgr, PatchesAListener s, int fromId, int items, int toId) {
        sendLoadSave(mgr, OscManager.OSC_PAR_LOADSAVE_SWAP, OscManager.OSC_PAR_LOADSAVE_TYPE_PATCH_A,
                fromId, items, toId);
    }

    public void sendSwapPatchBMessage(OscManager mgr, PatchesBListener s, int fromId, int items, int toId) {
        sendLoadSave(mgr, OscManager.OSC_PAR_LOADSAVE_SWAP, OscManager.OSC_PAR_LOADSAVE_TYPE_PATCH_B,
                fromId, items, toId);
    }
}

/*
 * Holds the app's settings as public fields of one serializable object, and turns compact
 * delimited strings into the typed fields that the rest of the app reads. Spec setters such as
 * setMediaSpec, setSwitchSpec, setTimeWindows, setItemSpec, setAdSpecRaw and setTimeSpecA/B store
 * the raw text and derive fields from it. rebuildSwitchSpec, buildAdSpec, setInterval,
 * setMediaName and the single time-part setters go the other way and rebuild a spec from fields or
 * parts. parseFlags reads a ';' list of entries keyed by their first character and spreads them
 * into page, layout, highlight, permission and offline fields, and its boolean argument gates some
 * of them. Some pairs share state, so call order matters: the A and B time specs compare against
 * each other's parts, and setPrimaryPage rewrites mPageParams, which must be set first.
 */
package app.config;

import android.graphics.Color;
import android.text.TextUtils;

import com.google.android.gms.internal.measurement.AppHelper;
import com.google.android.gms.internal.measurement.DeviceInfo;

import java.io.Serializable;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.util.StringUtils;
import barcode.BarcodeFormats;

/**
 * Every field is public and non-transient, so derived fields such as mediaSuffix, colorValues or
 * startHour are serialized alongside their source specs, and a deserialized copy needs no reparse.
 * The raw ArrayList fields serialize only if their elements do.
 */
public final class AppConfig implements Serializable {
    public String tagSpec;
    /**
     * Raw "startHour;startMinute;endHour;endMinute" text. setTimeWindows is the only code here
     * that fills the four int fields from it.
     */
    public String timeWindows;
    public int minValue;
    public int maxValue;
    /**
     * Last string given to parseFlags, stored verbatim before any entry is parsed.
     */
    public String flagString;
    public String groupId;
    /**
     * '|'-separated page ids. Entry 0 is read by getFirstPageId and entry 1 by getSecondPageId,
     * and an "R=" entry in parseFlags replaces the whole field.
     */
    public String pageIds;
    public String regionName;
    /**
     * Written by a "b=" entry in parseFlags or by setBackgroundIndex. getBackgroundCode passes
     * values up to 9 through and maps anything above 9 to 129.
     */
    public int backgroundIndex;
    public String accountName;
    public String accountType;
    /**
     * Only bit 0x40 is read here, by isCapabilityEnabled.
     */
    public int capabilityFlags;
    public int outputLevel;
    public String quietTime;
    public int batchSize;
    public int activeCount;
    public int itemLimit;
    public boolean extraSwitch;
    /**
     * Same layout as mediaSpec, handled by the mirrored alt methods: setAltMediaSpec,
     * setAltMediaName, getAltMediaName and getAltMediaFirstEntry.
     */
    public String altMediaSpec;
    public int pendingCount;
    public int queueSize;
    public int reportInterval;
    /**
     * '|'-separated groups whose first group is "name;suffix;extra...". setMediaSpec derives
     * mediaSuffix and mediaExtra from that group, and setMediaName rewrites its name.
     */
    public String mediaSpec;
    public int scrollSpeed;
    public String token;
    /**
     * Low nibble taken from an "L" entry in parseFlags when its boolean is true. getLanguageTag
     * turns 2..9 into a tag and any other value into "en".
     */
    public int languageCode;
    public int extraLevel;
    public String description;
    public String welcomeText;
    public String statusSpec;
    public String channelName;
    public String extraText;
    public String extraInfo;
    public String channelId;
    public String footerNote;
    public String lastMessage;
    public String displayName;
    public String extraNote;
    public String deviceId;
    /**
     * "key=value;" list read by getDataValue and written by setDataValue and saveInt. The two
     * writers differ in how they treat short entries and repeated keys.
     */
    public String dataValues;
    public String lastValue;
    public String dataId;
    public String category;
    public int colorScheme;
    public int delaySeconds;
    public String extraData;
    /**
     * '|'-separated. setPageParams turns entry 0 into mPrimaryPage and entry 1 into mFooterText,
     * and setPrimaryPage rewrites entry 0 in place.
     */
    public String mPageParams;
    public String mPrimaryPage;
    /**
     * Compared and replaced through updateServerAddress, which also clears cachedHost and
     * cachedPath when an earlier address existed.
     */
    public String serverAddress;
    public String extraLink;
    public String mFooterText;
    public String groupName;
    public String linkUrl;
    public int autoFlags;
    /**
     * ';'-separated; setAddressSpec copies entry 0 into primaryAddress.
     */
    public String addressSpec;
    public String extraAddress;
    public int retryLimit;
    public String itemSpec;
    /**
     * Reset to "" together with cachedPath by updateServerAddress whenever an earlier address is
     * replaced.
     */
    public String cachedHost;
    public int offsetValue;
    /**
     * itemNames, itemValues and colorValues are parallel arrays. setItemSpec rebuilds them with
     * one slot per ';' entry, so index i of each refers to the same entry.
     */
    public String[] itemNames;
    public String cachedPath;
    public String[] itemValues;
    /**
     * "start;end;check" text that setTimeSpecA splits into timeStartA, timeEndA and timeCheckA.
     * timeSpecB works the same way for the B fields.
     */
    public String timeSpecA;
    public String imageUrl;
    public int[] colorValues;
    public String timeSpecB;
    /**
     * getRecentState only tests whether this is empty. updateLastRefresh replaces it and reports
     * whether it changed.
     */
    public String lastRefresh;
    public int lineCount;
    public String extraName;
    public String lastAddress;
    public String hardwareId;
    /**
     * "host;path|endpoint;..." text. getServerHost reads the host, and getPathPart and
     * getEndpointPart read the three groups after it.
     */
    public String serverInfo;
    public String headerTitle;
    public String extraTag;
    public String networkName;
    public String serverPort;
    public String primaryPageName;
    public String supportUrl;
    public String extraPath;
    public String serialNumber;
    public String productName;
    public String primaryAddress;
    public String promoCode;
    public String extraCode;
    public String providerName;
    /**
     * ';'-separated list from which buildUrl picks an entry by index when the caller passes no
     * list of its own.
     */
    public String urlList;
    public String deviceToken;
    public int refreshRate;
    public String remark;
    public int extraCount;
    public int rowCount;
    public int sortOrder;
    public int frameRate;
    public int sessionCount;
    public String title;
    public int timeLimit;
    public String tokenText;
    /**
     * Appended last to the text that buildParamHash digests.
     */
    public String authKey;
    public String countryCode;
    public String userNote;
    public int uploadLimit;
    /**
     * "name=value" pairs separated by ';', turned into an ordered map by getCookieMap.
     */
    public String cookieText;
    public String apiUrl;
    public String variant;
    public int channelCount;
    /**
     * Epoch milliseconds as decimal text. getRecentState parses it and clears it once it is more
     * than 14 days old or not in the past.
     */
    public String timestamp;
    /**
     * "main|aux|mainLevel|auxLevel". setSwitchSpec parses it into mainSwitch, auxSwitch, mainLevel
     * and auxLevel, and rebuildSwitchSpec writes it back from them.
     */
    public String switchSpec;
    public int columnCount;
    public String extraValue;
    public String shareText;
    public int musicSetting;
    public int extraIndex;
    public String clientName;
    public String localeName;
    public int themeIndex;
    public int cacheSize;
    /**
     * Turned off by isAdsEnabled when the first duration entry is "0". setDurationInterval turns
     * it back on when given any non-empty value.
     */
    public boolean hasAds = true;
    /**
     * ';'-separated durations. getDuration reads entry 0 with fallback "60"; getDurationSecond and
     * getDurationThird read entries 1 and 2 with fallback "40". An entry of "0" also takes the
     * fallback.
     */
    public String durationSpec = "60";
    /**
     * getQuietTime returns the stored quiet time only while this is true.
     */
    public boolean quietEnabled = false;
    /**
     * changed is the OR of the three flags below, and each call to setTimeSpecA or setTimeSpecB
     * recomputes all four. changedHours tracks the start parts, changedMinutes the end parts and
     * changedSeconds the check parts.
     */
    public boolean changed = false;
    public boolean changedHours = false;
    public boolean changedMinutes = false;
    public boolean changedSeconds = false;
    /**
     * Start, end and check parts of the two time specs. setTimeSpecA/B overwrite them, and the
     * single-part setters rebuild a spec from them.
     */
    public String timeStartA = "0:0";
    public String timeStartB = "0:0";
    public String timeEndA = "0:0";
    public String timeEndB = "0:0";
    public String timeCheckA = "0:0";
    public String timeCheckB = "0:0";
    public boolean showAd = false;
    public boolean recent = false;
    /**
     * Bit 0 is read by getBaseBit and setDisplayLevel; bit 0x10 is read by getExtendedBit and
     * written by setExtendedBit.
     */
    public int modeBits = 1;
    public String intervalSpec = "60";
    /**
     * Stored as decimal text. setSizeLevel and setMaxLevel keep only the low four bits, so they
     * write 0..15, and the getters fall back to 4 and 9.
     */
    public String sizeLevel = "4";
    public String maxLevel = "9";
    /**
     * Derived from musicSetting by setMusicSetting, which always picks one of musicFiles.
     */
    public String musicPath = "music/music1.wav";
    public int playIndex = 0;
    public boolean extendedModeA = false;
    public boolean extendedModeB = false;
    public int adFlags = 0;
    public int pageCount = 0;
    public int dailyLimit = 0;
    /**
     * Set by setItemSpec when at least one entry's color parses. resolveColor uses colorValues
     * only while this is true.
     */
    public boolean hasColors = false;
    public int defaultStep = 1;
    public String instanceKey = DeviceInfo.getVersionName();
    public String serviceUrl = "https://service.example";
    public boolean startEnabled = true;
    /**
     * Bit 2 is the primary flag and bit 4 the secondary flag. Both setters clear their bit with a
     * mask that also drops any bits above 0xff.
     */
    public int screenFlags = 0;
    public int levelFlags = 0;
    /**
     * Raised when the primary screen flag goes from clear to set, and by setScreenFlags whenever
     * the new value has that bit. Only setPrimaryScreenFlag(false) lowers it here.
     */
    public boolean screenFlagPending = false;
    public int syncFlags = 0;
    public String dataUrl = "0";
    public int textSize = 0;
    public int dateSlot = 1;
    public int retryDelay = 0;
    /**
     * Ten entries indexed by the upper nibble of musicSetting. setMusicSetting maps any
     * out-of-range nibble to index 0.
     */
    public final String[] musicFiles = {"music/music1.wav", "music/music2.wav", "music/music3.wav", "music/music4.wav",
            "music/music5.wav", "music/music6.wav", "music/music7.wav", "music/music8.wav", "music/music9.wav",
            "music/music10.wav"};
    /**
     * Replaced together by a "B=" entry in parseFlags, which packs highlightColor from up to three
     * values.
     */
    public int highlightMode = 1;
    public int highlightWidth = 4;
    public int highlightColor = 15086268;
    public int baseMode = 1;
    public String percentFormat = "%%";
    public int optionMask = 0;
    /**
     * Derived from the first media group by setAltMediaSpec and setMediaSpec. The suffix is part
     * 1, and the extra joins parts 2 onward, each followed by ';'.
     */
    public String altMediaSuffix = null;
    public String altMediaExtra = null;
    public String mediaSuffix = null;
    public String mediaExtra = null;
    /**
     * setDisplayLevel stores values below 3 as given and folds 3 and above into 1 or 2.
     */
    public int displayLevel = 2;
    public int stepMode = 1;
    public String ageGroup = "1";
    public int repeatMode = 1;
    public int visibilityFlags = 0;
    public int stateFlags = 0;
    public boolean extraEnabled = false;
    public int featureMask = 0;
    /**
     * statsSpec and resultSpec are ';'-separated, and their getters treat a spec of exactly one
     * character as unset.
     */
    public String statsSpec = "";
    public String resultSpec = "";
    public String volumeText = "25";
    public int optionFlags = 0;
    public int displayMode = 0;
    public int zoomLevel = 1;
    public int headerMode = 0;
    public int pageFlags = 0;
    public int mImageMode = 0;
    public int layoutFlags = 0;
    /**
     * Reset to 0 at the start of parseFlags and set only by an "F0" entry; policy reads its low
     * four bits.
     */
    public int permFlags = 0;
    /**
     * Four slots each, cleared and refilled by the "F=", "Fm=" and "Ft=" entries of parseFlags.
     * Input with more than four values keeps only the first four.
     */
    public final String[] pageNames = new String[4];
    public final int[] pageModes = new int[4];
    public final int[] regionCodes = new int[4];
    public final int[] extraSlots = new int[4];
    public boolean loopMusic = false;
    public boolean bEnableMusic = true;
    public boolean loudness = false;
    public boolean mainSwitch = false;
    public boolean auxSwitch = true;
    /**
     * setSwitchSpec restores both to 100 before parsing, so a spec without levels leaves both at
     * 100.
     */
    public int mainLevel = 100;
    public int auxLevel = 100;
    public long lastUpdate = 0L;
    public boolean soundOff = false;
    public boolean altMediaChanged = false;
    public boolean mediaChanged = false;
    public int extraFlags = 0;
    public String lastDomain = "";
    public int extraMode = 0;
    /**
     * Filled by setTimeWindows, which zeroes all four before parsing, so missing or empty entries
     * read as 0.
     */
    public int startHour = 0;
    public int startMinute = 0;
    public int endHour = 0;
    public int endMinute = 0;
    public int cycleCount = 1;
    public int maxSeconds = 30;
    public boolean repeatOn = false;
    public boolean shuffleOn = false;
    public boolean loopOn = false;
    public final ArrayList pendingItems = new ArrayList<>();
    public boolean isSaved = false;
    public int itemIndex = 0;
    public boolean pendingSave = false;

    /** Picks the color for an item, falling back to the last entry of the given defaults. */
    public static int resolveColor(AppConfig config, int index, int[] defaults) {
        // Works in three regimes. With no config it returns the last default, or 0 if defaults is
        // empty. Index -1 prefers the last configured color, and any other index uses colorValues
        // when hasColors is set and the defaults by position otherwise. A configured color of 0
        // counts as missing and falls back to the last default.
        int color = 0;
        if (config == null) {
            if (defaults.length > 0) {
                return defaults[defaults.length - 1];
            }
            return 0;
        }
        boolean hasColors = config.hasColors;
        int[] colorValues = config.colorValues;
        // Index -1 asks for the trailing color. With colorValues {5, 0} the last entry is 0, so
        // the last default is returned instead.
        if (index == -1) {
            if (hasColors && colorValues != null && colorValues.length > 0) {
                color = colorValues[colorValues.length - 1];
                if (color != 0) {
                    return color;
                }
            }
            if (defaults.length > 0) {
                return defaults[defaults.length - 1];
            }
            return color;
        }
        // An index past colorValues leaves color at 0 and so also takes the last default. With
        // defaults {10, 20} and colorValues {7}, index 3 gives 20.
        if (colorValues != null && hasColors) {
            if (index < colorValues.length) {
                color = colorValues[index];
            }
            return color == 0 && defaults.length > 0 ? defaults[defaults.length - 1] : color;
        }
        // Without colors the item index maps straight onto defaults. The last item, a null
        // itemNames or an index beyond defaults uses the last default instead: with defaults {10,
        // 20, 30} and three names, index 1 gives 20 and index 2 gives 30.
        String[] itemNames = config.itemNames;
        if (index < defaults.length && itemNames != null && index != itemNames.length - 1) {
            color = defaults[index];
        } else if (defaults.length > 0) {
            color = defaults[defaults.length - 1];
        }
        return color;
    }

    public final String getDisplayName() {
        return this.displayName;
    }

    public final int getDisplayMode() {
        return this.displayMode;
    }

    public final String getFirstPageId() {
        // Entry 0 of pageIds decides the result: "12|34" gives "12", "0|34" gives null and "|34"
        // gives "". A null or empty field gives "", and so does a field of only '|' characters,
        // because String.split drops trailing empty strings and "|" splits to no entries.
        String ids = this.pageIds;
        if (ids != null && ids.length() != 0) {
            String[] split = this.pageIds.split("\\|");
            if (split.length > 0) {
                if ("0".equals(split[0])) {
                    return null;
                }
                if (split[0].length() == 0) {
                    return "";
                }
                return split[0];
            }
        }
        return "";
    }

    public final void setDisplayName(String str) {
        this.displayName = str;
    }

    public final void setLastMessage(String str) {
        this.lastMessage = str;
    }

    public final void setRetryLimit(int i) {
        this.retryLimit = i;
    }

    public final int getExtendedOption() {
        // Only bit 0x10 of optionFlags counts, reported as 1 or 0.
        if ((this.optionFlags & 0x10) > 0) {
            return 1;
        }
        return 0;
    }

    public final int getModeFlags() {
        // Packs bit 0 of baseMode with extendedModeA as 0x10 and extendedModeB as 0x20, the same
        // bits setExtendedModes reads. baseMode 3 with only A set gives 0x11.
        int flags = this.baseMode & 1;
        if (this.extendedModeA) {
            flags |= 0x10;
        }
        return this.extendedModeB ? flags | 0x20 : flags;
    }

    public final String getSecondPageId() {
        // Same rules as getFirstPageId, applied to entry 1: "12|0" gives null, while "12|" splits
        // to a single entry and gives "".
        String ids = this.pageIds;
        if (ids != null && ids.length() != 0) {
            String[] split = this.pageIds.split("\\|");
            if (split.length > 1) {
                if ("0".equals(split[1])) {
                    return null;
                }
                if (split[1].length() == 0) {
                    return "";
                }
                return split[1];
            }
        }
        return "";
    }

    public final void setReportInterval(int i) {
        this.reportInterval = i;
    }

    public final void setQueueSize(int i) {
        this.queueSize = i;
    }

    public final void setPercentFormat(String str) {
        this.percentFormat = str;
    }

    public final int getReportInterval() {
        return this.reportInterval;
    }

    public final String getMediaFirstEntry() {
        // Returns the whole first '|' group, suffix and extras included, so "a;mp3|b" gives
        // "a;mp3". A spec of only '|' characters splits to nothing and is returned unchanged.
        String spec = this.mediaSpec;
        if (spec == null) {
            return "";
        }
        String[] split = spec.split("\\|");
        if (split.length > 0) {
            return split[0];
        }
        return this.mediaSpec;
    }

    public final int getMinValue() {
        return this.minValue;
    }

    public final void setDescription(String str) {
        this.description = str;
    }

    public final void setOptionMask(int i) {
        this.optionMask = i;
    }

    public final void setTimeLimit(int i) {
        this.timeLimit = i;
    }

    public final String getDescription() {
        return this.description == null ? "" : this.description;
    }

    public final String getAltMediaFirstEntry() {
        // Mirror of getMediaFirstEntry for altMediaSpec.
        String spec = this.altMediaSpec;
        if (spec == null) {
            return "";
        }
        String[] split = spec.split("\\|");
        if (split.length > 0) {
            return split[0];
        }
        return this.altMediaSpec;
    }

    public final int getMaxValue() {
        return this.maxValue;
    }

    public final void setChannelName(String str) {
        this.channelName = str;
    }

    public final void setFeatureMask(int i) {
        this.featureMask = i;
    }

    public final void setFooterText(String str) {
        this.mFooterText = str;
    }

    public final String getChannelName() {
        return this.channelName;
    }

    public final int getLevelFlags() {
        return this.levelFlags;
    }

    /** MD5 hex of the input, the api url past its "auth:" prefix and the auth key; the plain api url otherwise. */
    public final String buildParamHash(String str) {
        // Hashing happens only when the input is non-null and "auth:" appears anywhere in apiUrl;
        // otherwise the api url itself comes back. The digested text is the caller's text, then
        // what AppHelper.substring(5, apiUrl) returns, then authKey.
        String url = this.apiUrl;
        String result = "";
        if (url == null) {
            return "";
        }
        if (str != null && url.contains("auth:")) {
            String str4 = BarcodeFormats.builderOf(str).append(AppHelper.substring(5, this.apiUrl)).append(this.authKey).toString();
            MessageDigest messageDigest;
            try {
                messageDigest = MessageDigest.getInstance("MD5");
            } catch (Exception e) {
                // When no MD5 provider is available, the method returns "" rather than the url.
                e.printStackTrace();
                return result;
            }
            // Each char is cast to a byte, so only its low eight bits enter the digest; ASCII text
            // is therefore digested as its ASCII bytes.
            char[] charArray = str4.toCharArray();
            byte[] bArr = new byte[charArray.length];
            for (int i = 0; i < charArray.length; i++) {
                bArr[i] = (byte) charArray[i];
            }
            byte[] digest = messageDigest.digest(bArr);
            StringBuffer stringBuffer = new StringBuffer();
            // Each digest byte becomes two lowercase hex digits, with a '0' added in front of
            // values under 16 (byte 0x0a gives "0a"). The 16-byte MD5 digest therefore always
            // yields 32 characters.
            for (byte b : digest) {
                int i2 = b & 0xff;
                if (i2 < 16) {
                    stringBuffer.append("0");
                }
                stringBuffer.append(Integer.toHexString(i2));
            }
            result = stringBuffer.toString();
            return result;
        }
        return this.apiUrl;
    }

    public final void setChannelId(String str) {
        this.channelId = str;
    }

    public final void setThemeIndex(int i) {
        this.themeIndex = i;
    }

    public final void setUserNote(String str) {
        this.userNote = str;
    }

    public final String getChannelId() {
        return this.channelId;
    }

    public final int getRepeatMode() {
        return this.repeatMode;
    }

    public final int getAuxLevel() {
        return this.auxLevel;
    }

    public final void setOffsetValue(int i) {
        this.offsetValue = i;
    }

    public final void setSizeLevel(int i) {
        // Keeps only the low nibble: 20 is stored as "4" and 15 as "15".
        this.sizeLevel = String.valueOf(i & 0xf);
    }

    public final void setHighlightWidth(int i) {
        this.highlightWidth = i;
    }

    public final int getOffsetValue() {
        return this.offsetValue;
    }

    public final int getColumnCount() {
        return this.columnCount;
    }

    public final String getAuthKey() {
        return this.authKey == null ? "" : this.authKey;
    }

    public final void setSerialNumber(String str) {
        this.serialNumber = str;
    }

    public final void setOptionFlags(int i) {
        this.optionFlags = i;
    }

    public final void setDelaySeconds(int i) {
        this.delaySeconds = i;
    }

    public final String getSerialNumber() {
        return this.serialNumber == null ? "" : this.serialNumber;
    }

    public final int getZoomLevel() {
        return this.zoomLevel;
    }

    public final int getMainLevel() {
        return this.mainLevel;
    }

    public final void setHardwareId(String str) {
        this.hardwareId = str;
    }

    public final void setVisibilityFlags(int i) {
        this.visibilityFlags = i;
    }

    public final void setCategory(String str) {
        this.category = str;
    }

    public final String getHardwareId() {
        return this.hardwareId == null ? "" : this.hardwareId;
    }

    public final int getMaxLevel() {
        String level = this.maxLevel;
        int i = 9;
        // Falls back to 9 for null, the literal text "null", empty text, or anything
        // Integer.parseInt rejects. So "12" gives 12 and "x" gives 9.
        if (level != null && !level.equals("null") && this.maxLevel.length() != 0) {
            try {
                i = Integer.parseInt(this.maxLevel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return i;
    }

    public final int getItemLimit() {
        return this.itemLimit;
    }

    public final void setSessionCount(int i) {
        this.sessionCount = i;
    }

    public final void setLoudness(int i) {
        // Only bit 2 matters: 3 turns loudness on and 1 turns it off.
        if ((i & 2) > 0) {
            this.loudness = true;
        } else {
            this.loudness = false;
        }
    }

    public final void setDisplayLevel(int i) {
        // Levels of 3 or more are folded. If bit 0 of modeBits is set the level becomes 2;
        // otherwise bit 0 is set and the level becomes 1. The 0xfe mask also drops bits above
        // 0xff, so modeBits 0x110 with i 5 becomes 0x11 and displayLevel becomes 1.
        if (i >= 3) {
            int bits = this.modeBits;
            if ((bits & 1) > 0) {
                i = 2;
            } else {
                this.modeBits = bits & 0xfe | 1;
                i = 1;
            }
        }
        this.displayLevel = i;
    }

    public final int getSessionCount() {
        return this.sessionCount;
    }

    public final int getPlayIndex() {
        return this.playIndex;
    }

    /** 1 while the stored timestamp is at most 14 days old, -1 (and the timestamp cleared) after that, 0 if unset. */
    public final int getRecentState() {
        // lastRefresh only gates the check and its value is never compared. A missing, unparsable
        // or zero timestamp yields 0 and leaves the field alone.
        if (TextUtils.isEmpty(this.lastRefresh)) {
            return 0;
        }
        long j;
        if (!TextUtils.isEmpty(this.timestamp)) {
            try {
                j = Long.parseLong(this.timestamp);
            } catch (Exception e) {
                j = 0L;
            }
        } else {
            j = 0L;
        }
        if (j == 0L) {
            return 0;
        }
        // Age counts whole days, rounded down. Three and a half days gives 3 and state 1, 14 days
        // 23 hours still gives 1, and 15 days gives -1. A timestamp equal to or after now also
        // gives -1, because only a strictly past one gets a non-negative age.
        long currentTimeMillis = System.currentTimeMillis();
        long days;
        if (currentTimeMillis > j) {
            days = (int) ((currentTimeMillis - j) / 86400000L);
        } else {
            days = -1L;
        }
        if (days >= 0L && days <= 14L) {
            return 1;
        }
        // Once the timestamp is cleared, later calls return 0 until updateTimestamp stores a new
        // one.
        this.timestamp = "";
        return -1;
    }

    public final void setCookieText(String str) {
        this.cookieText = str;
    }

    public final void setSwitchSpec(String str) {
        // str must be non-null. All four fields are reset before parsing, so "1|0|80" gives
        // mainSwitch true, auxSwitch false, mainLevel 80 and auxLevel 100. rebuildSwitchSpec would
        // then write "1|0|80|100".
        this.switchSpec = str;
        String[] split = str.split("\\|");
        this.mainSwitch = false;
        this.auxSwitch = false;
        this.mainLevel = 100;
        this.auxLevel = 100;
        // A switch is on only when AppHelper.parseInt of its entry is positive.
        if (split.length > 0 && AppHelper.parseInt(split[0], 0) > 0) {
            this.mainSwitch = true;
        }
        if (split.length > 1 && AppHelper.parseInt(split[1], 0) > 0) {
            this.auxSwitch = true;
        }
        if (split.length > 2) {
            this.mainLevel = AppHelper.parseInt(split[2], 100);
        }
        if (split.length > 3) {
            this.auxLevel = AppHelper.parseInt(split[3], 100);
        }
    }

    public final void setPageIds(String str) {
        this.pageIds = str;
    }

    public final LinkedHashMap getCookieMap() {
        // Keys and values are not trimmed, so "a=1; b=2" yields the keys "a" and " b". Pieces that
        // do not split into exactly two parts, such as "c=x=y" or "d=", are dropped. A repeated
        // key keeps its first position but takes the later value.
        LinkedHashMap map = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(this.cookieText)) {
            String[] split = this.cookieText.split(";");
            for (String str : split) {
                String[] pair = str.split("=");
                if (pair.length == 2) {
                    map.put(pair[0], pair[1]);
                }
            }
        }
        return map;
    }

    public final String getTimeSpecB() {
        return this.timeSpecB == null ? "" : this.timeSpecB;
    }

    public final boolean policy(int i) {
        // Cases 0, 1 and 3 test bits 1, 2 and 8 of permFlags; case 2 and every other value share
        // bit 4.
        switch (i) {
            case 0:
                return (this.permFlags & 1) > 0;
            case 1:
                return (this.permFlags & 2) > 0;
            case 2:
            default:
                return (this.permFlags & 4) > 0;
            case 3:
                return (this.permFlags & 8) > 0;
        }
    }

    public final void setNetworkName(String str) {
        this.networkName = str;
    }

    public final void setLoopMusic(int i) {
        if ((i & 1) > 0) {
            this.loopMusic = true;
        } else {
            this.loopMusic = false;
        }
    }

    public final void setGroupName(String str) {
        this.groupName = str;
    }

    public final String getNetworkName() {
        return this.networkName == null ? "" : this.networkName;
    }

    public final String getTimeSpecA() {
        return this.timeSpecA == null ? "" : this.timeSpecA;
    }

    public final boolean hasOptionMaskFlag() {
        return (this.optionMask & 0x20) > 0;
    }

    public final void setLineCount(int i) {
        this.lineCount = i;
    }

    public final void setStateFlags(int i) {
        this.stateFlags = i;
    }

    public final void setPrimaryScreenFlag(boolean z) {
        // The previous state is read before the bit is cleared, so screenFlagPending is raised
        // only on a clear-to-set change. The compound assignment stores the cleared value at once,
        // and that value stays when z is false.
        boolean wasSet = isPrimaryScreenFlagSet();
        int flags = this.screenFlags &= 0xfd;
        if (z) {
            this.screenFlags = flags | 2;
            if (!wasSet) {
                this.screenFlagPending = true;
            }
        } else {
            this.screenFlagPending = false;
        }
    }

    public final int getLineCount() {
        return this.lineCount;
    }

    public final int getSoundState() {
        // Reports 1 while sound is on, the inverse of soundOff.
        return !this.soundOff ? 1 : 0;
    }

    /** Also switches ads off when the first duration entry is "0". */
    public final boolean isAdsEnabled() {
        // A null spec returns false without touching hasAds. The check has a lasting effect: once
        // the first entry is "0", hasAds stays false even if the spec later changes, until
        // setDurationInterval gets a non-empty value.
        String spec = this.durationSpec;
        if (spec == null) {
            return false;
        }
        String[] split = spec.split(";");
        if (split.length > 0 && "0".equals(split[0])) {
            this.hasAds = false;
        }
        return this.hasAds;
    }

    public final void setRowCount(int i) {
        this.rowCount = i;
    }

    public final void setStartEnabled(int i) {
        // Only bit 1 decides, so 2 turns startEnabled off.
        if ((i & 1) > 0) {
            this.startEnabled = true;
        } else {
            this.startEnabled = false;
        }
    }

    public final void setSecondaryScreenFlag(boolean z) {
        // Clears bit 4, and any bits above 0xff, then sets bit 4 again only when z is true. Unlike
        // the primary flag, no pending state is kept.
        int flags = this.screenFlags &= 0xfb;
        if (z) {
            this.screenFlags = flags | 4;
        }
    }

    public final int getRowCount() {
        return this.rowCount;
    }

    public final int getAdLevel() {
        // Low nibble of adFlags: 0x25 gives 5.
        return this.adFlags & 0xf;
    }

    public final boolean isSyncEnabled() {
        // Only bit 0 of syncFlags counts.
        return (this.syncFlags & 1) > 0;
    }

    public final void setDeviceToken(String str) {
        this.deviceToken = str;
    }

    public final void setDisplayMode(int i) {
        this.displayMode = i;
    }

    public final void setMinValue(int i) {
        this.minValue = i;
    }

    public final int getColorScheme() {
        return this.colorScheme;
    }

    public final String getTimeWindows() {
        return this.timeWindows;
    }

    public final boolean isShowAd() {
        return this.showAd;
    }

    public final void setTokenText(String str) {
        this.tokenText = str;
    }

    /** Parses the ';'-separated flag entries, each keyed by its first character. */
    public final void parseFlags(String str, boolean z) {
        // The raw text is stored and permFlags zeroed first, so input without an "F0" entry leaves
        // every policy check false. str must be non-null.
        this.flagString = str;
        this.permFlags = 0;
        String[] split = str.split(";");
        for (int i = 0; i < split.length; i++) {
            // Entries shorter than two characters are skipped, which lets every case read
            // charAt(1). Entries apply left to right, so a later entry of the same kind overwrites
            // an earlier one, and unknown leading characters are ignored.
            if (split[i].length() >= 2) {
                switch (split[i].charAt(0)) {
                    // "B=mode,width,low,mid,high": the highlight fields are reset to 1, 4 and 188
                    // and then rebuilt. The low value is added as is, mid (default 50) goes to
                    // bits 8-15 and high (default 230) to bits 16-23. So "B=2,3,10" gives mode 2,
                    // width 3 and color 10 + (50<<8) + (230<<16) = 15086090.
                    case 'B':
                        int length = split[i].length();
                        if (split[i].charAt(1) == '=' && length > 2) {
                            char[] cArr = new char[length - 2];
                            AppHelper.memCpy(cArr, 0, split[i].toCharArray(), 2, length - 2);
                            String valueOf = String.valueOf(cArr);
                            this.highlightMode = 1;
                            this.highlightWidth = 4;
                            this.highlightColor = 188;
                            if (!TextUtils.isEmpty(valueOf)) {
                                String[] split1 = valueOf.split(",");
                                this.highlightMode = AppHelper.parseInt(split1[0], 0);
                                if (split1.length > 1) {
                                    this.highlightWidth = AppHelper.parseInt(split1[1], 0);
                                }
                                if (split1.length > 2) {
                                    this.highlightColor = AppHelper.parseInt(split1[2], 0);
                                }
                                // Missing mid and high values use 50 and 230. Given values are
                                // masked to eight bits first, so a mid of 300 contributes 44<<8.
                                this.highlightColor = (((split1.length > 3 ? AppHelper.parseInt(split1[3], 0) : 50) & 0xff) << 8)
                                        + (((split1.length > 4 ? AppHelper.parseInt(split1[4], 0) : 230) & 0xff) << 16)
                                        + this.highlightColor;
                            }
                        }
                        break;
                    // "D=text" sets the header title to everything after the '='. A bare "D="
                    // changes nothing.
                    case 'D':
                        int length1 = split[i].length();
                        if (split[i].charAt(1) == '=' && length1 > 2) {
                            char[] cArr1 = new char[length1 - 2];
                            AppHelper.memCpy(cArr1, 0, split[i].toCharArray(), 2, length1 - 2);
                            this.headerTitle = String.valueOf(cArr1);
                        }
                        break;
                    // 'F' has four forms, chosen by the second character: "F=names", "F0...",
                    // "Fm=modes" and "Ft=codes". Any other second character is ignored.
                    case 'F':
                        int length2 = split[i].length();
                        if (split[i].charAt(1) == '=') {
                            if (length2 > 2) {
                                int i7 = length2 - 2;
                                char[] cArr7 = new char[i7];
                                AppHelper.memCpy(cArr7, 0, split[i].toCharArray(), 2, i7);
                                String[] split4 = String.valueOf(cArr7).split("\\|");
                                // All four names are cleared before filling, so "F=a||c" leaves
                                // slot 1 and slot 3 null. A bare "F=" keeps the previous names.
                                for (int i8 = 0; i8 < 4; i8++) {
                                    this.pageNames[i8] = null;
                                }
                                for (int i9 = 0; i9 < (split4.length <= 4 ? split4.length : 4); i9++) {
                                    if (split4[i9].length() >= 1) {
                                        this.pageNames[i9] = split4[i9];
                                    }
                                }
                            }
                        } else if (split[i].charAt(1) == '0') {
                            // The characters from position 1 on, the leading '0' included, go
                            // through AppHelper.asciiToInt, and 240 is ORed in. After an "F0"
                            // entry the bits 16 to 128 are therefore always set, and the result's
                            // low bits feed policy.
                            int i2 = length2 - 1;
                            char[] cArr2 = new char[i2];
                            AppHelper.memCpy(cArr2, 0, split[i].toCharArray(), 1, i2);
                            this.permFlags = AppHelper.asciiToInt(cArr2, i2) | 240;
                        } else if (length2 > 2 && split[i].charAt(1) == 'm' && split[i].charAt(2) == '=') {
                            if (length2 > 3) {
                                char[] cArr3 = new char[length2 - 3];
                                AppHelper.memCpy(cArr3, 0, split[i].toCharArray(), 3, length2 - 3);
                                String[] split2 = String.valueOf(cArr3).split("\\|");
                                // Modes are zeroed first. Each non-empty '|' part, up to four,
                                // goes through AppHelper.asciiToInt, and empty parts stay 0.
                                for (int i3 = 0; i3 < 4; i3++) {
                                    this.pageModes[i3] = 0;
                                }
                                for (int i4 = 0; i4 < (split2.length <= 4 ? split2.length : 4); i4++) {
                                    if (split2[i4].length() >= 1) {
                                        char[] cArr4 = new char[split2[i4].length()];
                                        AppHelper.memCpy(cArr4, split2[i4].length(), split2[i4].toCharArray());
                                        this.pageModes[i4] = AppHelper.asciiToInt(cArr4, cArr4.length);
                                    }
                                }
                            }
                        } else if (length2 > 2 && split[i].charAt(1) == 't' && split[i].charAt(2) == '=' && length2 > 3) {
                            char[] cArr5 = new char[length2 - 3];
                            AppHelper.memCpy(cArr5, 0, split[i].toCharArray(), 3, length2 - 3);
                            String[] split3 = String.valueOf(cArr5).split("\\|");
                            // Both arrays are zeroed first. Each non-empty part's
                            // AppHelper.hexToInt result is split, bits 8-15 into regionCodes and
                            // bits 0-7 into extraSlots, so a result of 0x0305 gives region 3 and
                            // slot 5.
                            for (int i5 = 0; i5 < 4; i5++) {
                                this.regionCodes[i5] = 0;
                                this.extraSlots[i5] = 0;
                            }
                            for (int i6 = 0; i6 < (split3.length <= 4 ? split3.length : 4); i6++) {
                                if (split3[i6].length() >= 1) {
                                    char[] cArr6 = new char[split3[i6].length()];
                                    AppHelper.memCpy(cArr6, split3[i6].length(), split3[i6].toCharArray());
                                    int y02 = AppHelper.hexToInt(cArr6);
                                    this.regionCodes[i6] = (y02 >> 8) & 255;
                                    this.extraSlots[i6] = y02 & 255;
                                }
                            }
                        }
                        break;
                    case 'H':
                        // Applied only when z is true, like the language part of 'L' and the 'm'
                        // and 'o' entries.
                        if (z) {
                            char[] cArr8 = new char[split[i].length() - 1];
                            AppHelper.memCpy(cArr8, 0, split[i].toCharArray(), 1, split[i].length() - 1);
                            this.headerMode = AppHelper.hexToInt(cArr8);
                        }
                        break;
                    case 'L':
                        char[] cArr9 = new char[split[i].length() - 1];
                        AppHelper.memCpy(cArr9, 0, split[i].toCharArray(), 1, split[i].length() - 1);
                        int y03 = AppHelper.hexToInt(cArr9);
                        // 'L' writes the low nibble of layoutFlags from bits 4-7 of its value and
                        // keeps the high nibble. 'l' writes the high nibble and keeps the low one,
                        // so the two entries can arrive in either order. A value of 0x35 gives low
                        // nibble 3 and, when z is true, languageCode 5.
                        this.layoutFlags = (this.layoutFlags & 0xf0) | ((y03 >> 4) & 0xf);
                        if (z) {
                            this.languageCode = y03 & 15;
                        }
                        break;
                    case 'P':
                        char[] cArr10 = new char[split[i].length() - 1];
                        AppHelper.memCpy(cArr10, 0, split[i].toCharArray(), 1, split[i].length() - 1);
                        this.pageFlags = AppHelper.hexToInt(cArr10);
                        break;
                    case 'R':
                        // "R=ids" replaces pageIds and "R=" empties it; any other second character
                        // leaves it unchanged.
                        if (split[i].charAt(1) == '=') {
                            if (split[i].length() > 2) {
                                this.pageIds = AppHelper.substring(2, split[i]);
                            } else {
                                this.pageIds = "";
                            }
                        }
                        break;
                    case 'S':
                        char[] cArr11 = new char[split[i].length() - 1];
                        AppHelper.memCpy(cArr11, 0, split[i].toCharArray(), 1, split[i].length() - 1);
                        int y04 = AppHelper.hexToInt(cArr11);
                        // Bit 1 sets loopMusic and bit 2 sets loudness, the same bits setLoopMusic
                        // and setLoudness read.
                        this.loopMusic = (y04 & 1) == 1;
                        this.loudness = (y04 & 2) == 2;
                        break;
                    case 'b':
                        if (split[i].charAt(1) == '=') {
                            this.backgroundIndex = AppHelper.hexToInt(AppHelper.substring(2, split[i]).toCharArray());
                        }
                        break;
                    case 'l':
                        char[] cArr12 = new char[split[i].length() - 1];
                        AppHelper.memCpy(cArr12, 0, split[i].toCharArray(), 1, split[i].length() - 1);
                        int y05 = AppHelper.hexToInt(cArr12);
                        // The value's low nibble moves to the high nibble of layoutFlags, and bit
                        // 0x10 of the value forces 0x80 on. A value of 0x13 gives a high nibble of
                        // 0x30 | 0x80 = 0xb0, and the low nibble is kept.
                        int layout = this.layoutFlags = (this.layoutFlags & 0xf) | ((y05 << 4) & 0xf0);
                        if ((y05 & 0x10) > 0) {
                            this.layoutFlags = layout | 0x80;
                        }
                        break;
                    case 'm':
                        if (z) {
                            char[] cArr13 = new char[split[i].length() - 1];
                            AppHelper.memCpy(cArr13, 0, split[i].toCharArray(), 1, split[i].length() - 1);
                            this.dateSlot = AppHelper.hexToInt(cArr13);
                        }
                        break;
                    case 'o':
                        if (z) {
                            int length3 = split[i].length();
                            if (split[i].charAt(1) == '=' && length3 > 2) {
                                char[] cArr14 = new char[length3 - 2];
                                AppHelper.memCpy(cArr14, 0, split[i].toCharArray(), 2, length3 - 2);
                                String valueOf1 = String.valueOf(cArr14);
                                if (!TextUtils.isEmpty(valueOf1)) {
                                    String[] split5 = valueOf1.split(",");
                                    // Both fields are reset before parsing. So "o=1" leaves
                                    // the reason null, and offline rejection is on only when AppHelper.parseInt of
                                    // the first value gives exactly 1.
                                    this.enabled = false;
                                    if (split5.length > 0) {
                                        this.enabled = AppHelper.parseInt(split5[0], 0) == 1;
                                    }
                                    this.senderName = null;
                                    if (split5.length > 1) {
                                        this.senderName = split5[1];
                                    }
                                }
                            }
                        }
                        break;
                    case 'r':
                        char[] cArr15 = new char[split[i].length() - 1];
                        AppHelper.memCpy(cArr15, 0, split[i].toCharArray(), 1, split[i].length() - 1);
                        this.mImageMode = AppHelper.hexToInt(cArr15);
                        break;
                }
            }
        }
    }

    public final void setStatusSpec(String str) {
        this.statusSpec = str;
    }

    public final String getMediaName() {
        // Takes the name at the front of the first group: "song;mp3;x|other" gives "song", and a
        // spec whose first group is empty gives "".
        boolean empty = TextUtils.isEmpty(this.mediaSpec);
        String result = "";
        if (empty) {
            return "";
        }
        String[] split = this.mediaSpec.split("\\|");
        if (split.length > 0) {
            String[] split2 = split[0].split(";");
            result = split2.length > 0 ? split2[0] : split[0];
        }
        return result;
    }

    public final String getMusicPath() {
        return this.musicPath == null ? "" : this.musicPath;
    }

    public final boolean isCapabilityEnabled() {
        return (this.capabilityFlags & 0x40) > 0;
    }

    public final void setProviderName(String str) {
        this.providerName = str;
    }

    public final void setAdFlags(int i) {
        this.adFlags = i;
    }

    public final void setMaxValue(int i) {
        this.maxValue = i;
    }

    public final String getAltMediaName() {
        // Mirror of getMediaName for altMediaSpec.
        boolean empty = TextUtils.isEmpty(this.altMediaSpec);
        String result = "";
        if (empty) {
            return "";
        }
        String[] split = this.altMediaSpec.split("\\|");
        if (split.length > 0) {
            String[] split2 = split[0].split(";");
            result = split2.length > 0 ? split2[0] : split[0];
        }
        return result;
    }

    public final int getStepMode() {
        return this.stepMode;
    }

    public final boolean getbNeedTimeout() {
        // Reads the same enabled flag as isEnabled and checkOfflineLoginFor; setNeedTimeout,
        // setEnabled and an "o=" entry in parseFlags all write it.
        return this.enabled;
    }

    public final void setColorScheme(int i) {
        this.colorScheme = i;
    }

    public final void setMediaSpec(String str) {
        // mediaChanged is raised for every value except the exact text "image", null and empty
        // included, and is never lowered here.
        this.mediaSpec = str;
        if (TextUtils.isEmpty(str) || !"image".equals(str)) {
            this.mediaChanged = true;
        }
        // Suffix and extra are cleared before parsing so that a spec without them drops the old
        // values. "a;b;c;d|z" gives suffix "b" and extra "c;d;", while "a" leaves both null.
        this.mediaSuffix = null;
        this.mediaExtra = null;
        if (TextUtils.isEmpty(this.mediaSpec)) {
            return;
        }
        String[] split = this.mediaSpec.split("\\|");
        if (split.length > 0) {
            String[] split2 = split[0].split(";");
            if (split2.length > 1) {
                this.mediaSuffix = split2[1];
            }
            if (split2.length > 2) {
                StringBuilder sb = new StringBuilder();
                for (int i = 2; i < split2.length; i++) {
                    sb.append(split2[i]).append(";");
                }
                this.mediaExtra = sb.toString();
                sb.delete(0, sb.length());
            }
        }
    }

    public final void setApiUrl(String str) {
        this.apiUrl = str;
    }

    public final int getImageMode() {
        return this.mImageMode;
    }

    /**
     * A one-character statsSpec is treated like an empty one. When a third ';' entry exists, empty
     * gives defaultLine followed by "\r", one character gives null, and anything longer is returned
     * as is.
     */
    public final String getStatsLine(String defaultLine) {
        // Because split drops trailing empty entries, "a;b;" has only two entries and takes the
        // default line. The empty third-entry case needs a later entry, as in "a;b;;c".
        String spec = this.statsSpec;
        if (spec != null && spec.length() != 1) {
            if (!TextUtils.isEmpty(this.statsSpec)) {
                String[] split = this.statsSpec.split(";");
                if (split.length > 2) {
                    if (split[2].length() == 0) {
                        return StringUtils.concat(defaultLine, "\r");
                    }
                    if (split[2].length() > 1) {
                        return split[2];
                    }
                    return null;
                }
            }
            return StringUtils.concat(defaultLine, "\r");
        }
        return StringUtils.concat(defaultLine, "\r");
    }

    public final boolean isAuxSwitchOn() {
        return this.auxSwitch;
    }

    public final void setPlayIndex(int i) {
        this.playIndex = i;
    }

    public final void setAltMediaSpec(String str) {
        // Mirror of setMediaSpec for the alt fields; it raises altMediaChanged instead.
        this.altMediaSpec = str;
        if (TextUtils.isEmpty(str) || !"image".equals(str)) {
            this.altMediaChanged = true;
        }
        this.altMediaSuffix = null;
        this.altMediaExtra = null;
        if (TextUtils.isEmpty(this.altMediaSpec)) {
            return;
        }
        String[] split = this.altMediaSpec.split("\\|");
        if (split.length > 0) {
            String[] split2 = split[0].split(";");
            if (split2.length > 1) {
                this.altMediaSuffix = split2[1];
            }
            if (split2.length > 2) {
                StringBuilder sb = new StringBuilder();
                for (int i = 2; i < split2.length; i++) {
                    sb.append(split2[i]).append(";");
                }
                this.altMediaExtra = sb.toString();
                sb.delete(0, sb.length());
            }
        }
    }

    public final void setAuthKey(String str) {
        this.authKey = str;
    }

    public final String getTagValue() {
        // Requires a leading ';' and at least one more character; the spec is then passed to
        // AppHelper.substring with offset 1. Anything else gives "".
        if (!TextUtils.isEmpty(this.tagSpec) && this.tagSpec.length() >= 2 && this.tagSpec.charAt(0) == ';') {
            return AppHelper.substring(1, this.tagSpec);
        }
        return "";
    }

    public final int getPageCount() {
        return this.pageCount;
    }

    public final boolean isMainSwitchOn() {
        return this.mainSwitch;
    }

    /** Replaces the name at the front of the first media entry. */
    public final void setMediaName(String str) {
        // Every part is written back with a trailing separator. So "old;mp3|x" renamed to "new"
        // becomes "new;mp3;|x|", which getMediaName still reads as "new", and a null spec becomes
        // "new;|".
        if (str == null) {
            return;
        }
        if (this.mediaSpec == null) {
            this.mediaSpec = "";
        }
        String[] split = this.mediaSpec.split("\\|");
        if (split.length > 0) {
            StringBuilder sb = new StringBuilder();
            String[] split2 = split[0].split(";");
            if (split2.length > 0) {
                split2[0] = str;
                for (String part : split2) {
                    sb.append(part);
                    sb.append(";");
                }
                str = sb.toString();
                sb.delete(0, sb.length());
            }
            split[0] = str;
            for (String part : split) {
                sb.append(part);
                sb.append("|");
            }
            // The field is written directly, so mediaSuffix, mediaExtra and mediaChanged are not
            // updated.
            this.mediaSpec = sb.toString();
        } else {
            // Reached when the spec splits to no entries, as "|" does; the name alone then
            // replaces it.
            this.mediaSpec = str;
        }
    }

    public final void setAgeGroup(String str) {
        this.ageGroup = str;
    }

    public final void setItemLimit(int i) {
        this.itemLimit = i;
    }

    public final int getOutputLevel() {
        return this.outputLevel;
    }

    public final String getDurationSecond() {
        // Entry 1 of durationSpec. Null, missing or "0" gives "40", while an empty entry between
        // others, as in "60;;5", is returned as "".
        String spec = this.durationSpec;
        if (spec == null) {
            return "40";
        }
        String[] split = spec.split(";");
        if (split.length > 1) {
            if ("0".equals(split[1])) {
                return "40";
            }
            return split[1];
        }
        return "40";
    }

    public final boolean isPrimaryScreenFlagSet() {
        return (this.screenFlags & 2) > 0;
    }

    public final void setShowAd(boolean z) {
        this.showAd = z;
    }

    public final void setLevelFlags(int i) {
        this.levelFlags = i;
    }

    public final String getClientName() {
        return this.clientName == null ? "" : this.clientName;
    }

    /** The quiet time as "HH:mm" when enabled and well-formed, "0" otherwise. */
    public final String getQuietTime() {
        // Quiet time that is off, empty, or the single character "0" gives "0". Anything else must
        // be a zero-padded 24-hour HH:mm, so "07:30" passes while "7:30" and "24:00" give "0".
        if (this.quietEnabled && !TextUtils.isEmpty(this.quietTime)) {
            if (this.quietTime.length() == 1 && this.quietTime.charAt(0) == '0') {
                return "0";
            }
            if (!this.quietTime.matches("(0\\d{1}|1\\d{1}|2[0-3]):([0-5]\\d{1})")) {
                return "0";
            }
            return this.quietTime;
        }
        return "0";
    }

    public final boolean isAutoPlay() {
        // Only bit 0 of autoFlags counts.
        return (this.autoFlags & 1) > 0;
    }

    public final void setAltMediaName(String str) {
        // Mirror of setMediaName for altMediaSpec, with the same trailing separators; the derived
        // alt fields are not updated.
        if (str == null) {
            return;
        }
        if (this.altMediaSpec == null) {
            this.altMediaSpec = "";
        }
        String[] split = this.altMediaSpec.split("\\|");
        if (split.length > 0) {
            StringBuilder sb = new StringBuilder();
            String[] split2 = split[0].split(";");
            if (split2.length > 0) {
                split2[0] = str;
                for (String part : split2) {
                    sb.append(part);
                    sb.append(";");
                }
                str = sb.toString();
                sb.delete(0, sb.length());
            }
            split[0] = str;
            for (String part : split) {
                sb.append(part);
                sb.append("|");
            }
            this.altMediaSpec = sb.toString();
        } else {
            this.altMediaSpec = str;
        }
    }

    public final void setColumnCount(int i) {
        this.columnCount = i;
    }

    /**
     * The first entry whose key equals the given key wins. Entries of two characters or fewer never match,
     * and no match or a null spec gives 0.
     */
    public final int getDataValue(String key) {
        // An entry such as "ab=" splits to one part and is skipped, and "a=1;b=2=3" gives 0 for
        // key "b" because that entry splits into three parts.
        String values = this.dataValues;
        if (values == null) {
            return 0;
        }
        String[] split = values.split(";");
        if (split.length > 0) {
            for (String entry : split) {
                if (entry != null && entry.length() > 2) {
                    String[] pair = entry.split("=");
                    if (pair.length == 2 && pair[0].equals(key)) {
                        return AppHelper.parseInt(pair[1], 0);
                    }
                }
            }
        }
        return 0;
    }

    public final String getDataId() {
        return this.dataId;
    }

    public final void refreshData() {
        String[] split = this.dataValues.split(";");
        if (split.length > 0) {
            for (String str : split) {
                if (str != null && str.length() > 2) {
                    int length = str.split("=").length;
                }
            }
        }
    }

    public final void rebuildSwitchSpec() {
        // Inverse of setSwitchSpec: mainSwitch on, auxSwitch off and levels 80 and 100 give
        // "1|0|80|100".
        this.switchSpec = (this.mainSwitch ? 1 : 0) + "|" + (this.auxSwitch ? 1 : 0) + "|" + this.mainLevel + "|" + this.auxLevel;
    }

    public final void setZoomLevel(int i) {
        this.zoomLevel = i;
    }

    public final String getServerPort() {
        return this.serverPort == null ? "" : this.serverPort;
    }

    public final String getAddressSpec() {
        return this.addressSpec == null ? "" : this.addressSpec;
    }

    public final void setPrimaryPageName(String str) {
        this.primaryPageName = str;
    }

    public final void setImageMode(int i) {
        this.mImageMode = i;
    }

    public final void setMaxLevel(int i) {
        // Keeps the low nibble as setSizeLevel does, so getMaxLevel sees values 0..15.
        this.maxLevel = String.valueOf(i & 0xf);
    }

    public final int getSortOrder() {
        return this.sortOrder;
    }

    public final String getPrimaryAddress() {
        return this.primaryAddress;
    }

    public final void setPageParams(String str) {
        // str must be non-null. mPrimaryPage and mFooterText change only when their entry exists,
        // so "home" keeps the old footer text. primaryPageName becomes the part of the primary
        // page before its first ';'.
        this.mPageParams = str;
        String[] split = str.split("\\|");
        if (split.length > 0) {
            this.mPrimaryPage = split[0];
        }
        if (split.length > 1) {
            this.mFooterText = split[1];
        }
        String primary = this.mPrimaryPage;
        if (primary != null) {
            String[] split2 = primary.split(";");
            if (split2.length > 0) {
                this.primaryPageName = split2[0];
            }
        }
    }

    public final void setOutputLevel(int i) {
        this.outputLevel = i;
    }

    public final void setVariant(String str) {
        this.variant = str;
    }

    public final int getAutoFlags() {
        return this.autoFlags;
    }

    public final int getDataIdValue() {
        // null or exactly "0" gives 1 without calling AppHelper.parseInt.
        String id = this.dataId;
        int i = 1;
        if (id != null && !"0".equals(id)) {
            try {
                i = AppHelper.parseInt(this.dataId, 1);
            } catch (Exception e) {
            }
        }
        return i;
    }

    public final void setPrimaryPage(String str) {
        // mPageParams must be set beforehand, because it is split without a null check. Entry 0 is
        // replaced and every entry is rewritten with a trailing '|', so params "home;x|foot" with
        // "main" become "main|foot|". primaryPageName is not recomputed.
        this.mPrimaryPage = str;
        if (str == null) {
            return;
        }
        String[] split = this.mPageParams.split("\\|");
        if (split.length > 0) {
            split[0] = str;
        } else {
            // Reached when mPageParams splits to nothing, as "|" does; the result is then str
            // followed by "||".
            split = new String[]{str, ""};
        }
        StringBuilder sb = new StringBuilder();
        int length = split.length;
        for (int i = 0; i < length; i++) {
            sb.append(split[i]).append("|");
        }
        this.mPageParams = sb.toString();
    }

    public final void setClientName(String str) {
        this.clientName = str;
    }

    public final void setIntervalSpec(String str) {
        this.intervalSpec = str;
    }

    public final String getLanguageTag() {
        String tag;
        // Codes 2 to 9 map to tags; 0, 1 and every other value give "en".
        switch (this.languageCode) {
            case 2:
                tag = "fr";
                break;
            case 3:
                tag = "de";
                break;
            case 4:
                tag = "it";
                break;
            case 5:
                tag = "nl";
                break;
            case 6:
                tag = "nb";
                break;
            case 7:
                tag = "sk";
                break;
            case 8:
                tag = "es";
                break;
            case 9:
                tag = "da";
                break;
            default:
                tag = "en";
                break;
        }
        return tag;
    }

    public final String getRegionName() {
        return this.regionName;
    }

    public final void setGroupId(String str) {
        this.groupId = str;
    }

    public final void setDataValues(String str) {
        this.dataValues = str;
    }

    /** Splits the second time spec into start, end and check times and marks which differ from the first spec. */
    public final void setTimeSpecB(String str) {
        // str must be non-null. Its parts are compared with the A parts, and a null A part counts
        // as a difference. A part missing from str leaves its B field null and its flag false.
        // With A set to "8:00;17:00;12:00", "8:00;18:00" sets only changedMinutes, so changed
        // becomes true and timeCheckB becomes null.
        this.timeSpecB = str;
        String[] split = str.split(";");
        this.timeStartB = null;
        this.timeEndB = null;
        this.timeCheckB = null;
        this.changedHours = false;
        this.changedMinutes = false;
        this.changedSeconds = false;
        if (split.length > 0) {
            String value = this.timeStartB = split[0];
            String other = this.timeStartA;
            this.changedHours = other == null || !other.equals(value);
        }
        if (split.length > 1) {
            String value = this.timeEndB = split[1];
            String other = this.timeEndA;
            this.changedMinutes = other == null || !other.equals(value);
        }
        if (split.length > 2) {
            String value = this.timeCheckB = split[2];
            String other = this.timeCheckA;
            this.changedSeconds = other == null || !other.equals(value);
        }
        this.changed = this.changedHours || this.changedMinutes || this.changedSeconds;
    }

    public final boolean isFeatureEnabled() {
        // Only bit 0x40 of featureMask counts.
        return (this.featureMask & 0x40) > 0;
    }

    public final int getLanguageCode() {
        return this.languageCode;
    }

    public final int getLevelValue() {
        // Low nibble of levelFlags: 0x37 gives 7.
        return this.levelFlags & 0xf;
    }

    public final boolean updateLastValue(String str) {
        // Returns true when the value is replaced. An empty or null stored value is always
        // replaced, even by the same text.
        if (!TextUtils.isEmpty(this.lastValue) && this.lastValue.equals(str)) {
            return false;
        }
        this.lastValue = str;
        return true;
    }

    /** Stores key=value in the data values, replacing an existing entry for the key or appending a new one. */
    public final void setDataValue(int value, String key) {
        // Entries of two characters or fewer before the match are dropped, the first matching
        // entry is rewritten, and everything after it is copied verbatim. dataValues "a=1;bb=2"
        // with key "bb" and value 5 gives "a=1;bb=5;", and a null field gives just "bb=5;".
        StringBuilder sb = new StringBuilder();
        String values = this.dataValues;
        String[] split = (values == null ? "" : values).split(";");
        int length = split.length;
        boolean found = false;
        if (length > 0) {
            int i2;
            for (i2 = 0; i2 < split.length; i2++) {
                String entry = split[i2];
                if (entry != null && entry.length() > 2) {
                    String[] pair = entry.split("=");
                    if (pair.length == 2 && pair[0].equals(key)) {
                        sb.append(key);
                        sb.append("=");
                        sb.append(value);
                        sb.append(";");
                        // The index moves past the replaced entry so the copy loop below does not
                        // write it again.
                        i2++;
                        found = true;
                        break;
                    }
                    sb.append(entry);
                    sb.append(";");
                }
            }
            for (; i2 < split.length; i2++) {
                sb.append(split[i2]);
                sb.append(";");
            }
        }
        if (!found) {
            sb.append(key);
            sb.append("=");
            sb.append(value);
            sb.append(";");
        }
        this.dataValues = sb.toString();
    }

    /** Splits the first time spec into start, end and check times and marks which differ from the second spec. */
    public final void setTimeSpecA(String str) {
        // Mirror of setTimeSpecB. Its parts are compared with the B fields, so the flags reflect
        // whichever of the two specs was set last.
        this.timeSpecA = str;
        String[] split = str.split(";");
        this.timeStartA = null;
        this.timeEndA = null;
        this.timeCheckA = null;
        this.changedHours = false;
        this.changedMinutes = false;
        this.changedSeconds = false;
        if (split.length > 0) {
            String value = this.timeStartA = split[0];
            String other = this.timeStartB;
            this.changedHours = other == null || !value.equals(other);
        }
        if (split.length > 1) {
            String value = this.timeEndA = split[1];
            String other = this.timeEndB;
            this.changedMinutes = other == null || !value.equals(other);
        }
        if (split.length > 2) {
            String value = this.timeCheckA = split[2];
            String other = this.timeCheckB;
            this.changedSeconds = other == null || !value.equals(other);
        }
        this.changed = this.changedHours || this.changedMinutes || this.changedSeconds;
    }

    public final boolean isVisible() {
        // Visible while bit 0 of visibilityFlags is clear.
        return (this.visibilityFlags & 1) <= 0;
    }

    public final String getShareText() {
        return this.shareText == null ? "" : this.shareText;
    }

    public final String getItemSpec() {
        return this.itemSpec == null ? "" : this.itemSpec;
    }

    public final void setActiveCount(int i) {
        this.activeCount = i;
    }

    public final void setServerInfo(String str) {
        this.serverInfo = str;
    }

    public final void setRepeatMode(int i) {
        this.repeatMode = i;
    }

    public final boolean isLocked() {
        // Bit 0 of interactFlags, the value setLocked writes as 1 or 0.
        return (this.interactFlags & 1) > 0;
    }

    public final int getChannelCount() {
        return this.channelCount;
    }

    public final void setExtendedBit(int i) {
        // Copies bit 0x10 from i, keeps bits 0-3 and 5-7 of modeBits and drops anything above
        // 0xff. modeBits 0x01 with i 0x30 gives 0x11.
        this.modeBits = i & 0x10 | this.modeBits & 0xef;
    }

    public final void setServerPort(String str) {
        this.serverPort = str;
    }

    public final void setSoundState(int i) {
        // Bit 1 set means sound on, which is the inverse of soundOff.
        if ((i & 1) > 0) {
            this.soundOff = false;
        } else {
            this.soundOff = true;
        }
    }

    public final String getPrimaryPageName() {
        return this.primaryPageName;
    }

    public final int getTextSize() {
        return this.textSize;
    }

    public final String getRejectedText() {
        String spec = this.resultSpec;
        // Entry 1 of resultSpec. A one-character or missing spec, a missing entry or an empty
        // entry gives "Rejected". getAcceptedText reads entry 0 and getResultTimeout entry 2 the
        // same way.
        if (spec != null && spec.length() != 1 && !TextUtils.isEmpty(this.resultSpec)) {
            String[] split = this.resultSpec.split(";");
            if (split.length > 1) {
                if (split[1].length() == 0) {
                    return "Rejected";
                }
                return split[1];
            }
        }
        return "Rejected";
    }

    public final boolean updateServerAddress(String address) {
        if (address != null) {
            // For a non-null current value, the containment and length tests together amount to
            // equality, so the address is replaced only when it differs. A null input changes
            // nothing and returns false.
            String current = this.serverAddress;
            if (current == null || !address.contains(current) || address.length() != this.serverAddress.length()) {
                // The cached host and path are reset only when an older address is replaced, not
                // on the first assignment.
                if (this.serverAddress != null) {
                    this.cachedHost = "";
                    this.cachedPath = "";
                }
                this.serverAddress = address;
                return true;
            }
        }
        return false;
    }

    public final void setSortOrder(int i) {
        this.sortOrder = i;
    }

    public final void setBaseMode(int i) {
        this.baseMode = i;
    }

    public final String getPrimaryPage() {
        return this.mPrimaryPage == null ? "" : this.mPrimaryPage;
    }

    public final int getRetryDelay() {
        return this.retryDelay;
    }

    public final String getAcceptedText() {
        String spec = this.resultSpec;
        if (spec != null && spec.length() != 1 && !TextUtils.isEmpty(this.resultSpec)) {
            String[] split = this.resultSpec.split(";");
            if (split.length > 0) {
                if (split[0].length() == 0) {
                    return "Accepted";
                }
                return split[0];
            }
        }
        return "Accepted";
    }

    public final boolean updateLastRefresh(String str) {
        // A null input replaces a non-null value and returns true. While the field is null, every
        // call stores its input and returns true; updateLastAddress follows the same rules.
        String current = this.lastRefresh;
        if (current == null) {
            this.lastRefresh = str;
            return true;
        }
        if (current.equals(str)) {
            return false;
        }
        this.lastRefresh = str;
        return true;
    }

    public final void setAutoFlags(int i) {
        this.autoFlags = i;
    }

    public final void setTimeWindows(String str) {
        // Empty entries keep their 0. "8;30;17" gives a start of 8:30 and an end of 17:00, and
        // ";45" only sets startMinute.
        this.timeWindows = str;
        this.startHour = 0;
        this.startMinute = 0;
        this.endHour = 0;
        this.endMinute = 0;
        if (!TextUtils.isEmpty(str)) {
            String[] split = this.timeWindows.split(";");
            if (split.length > 0 && !TextUtils.isEmpty(split[0])) {
                this.startHour = AppHelper.parseInt(split[0], 0);
            }
            if (split.length > 1 && !TextUtils.isEmpty(split[1])) {
                this.startMinute = AppHelper.parseInt(split[1], 0);
            }
            if (split.length > 2 && !TextUtils.isEmpty(split[2])) {
                this.endHour = AppHelper.parseInt(split[2], 0);
            }
            if (split.length > 3 && !TextUtils.isEmpty(split[3])) {
                this.endMinute = AppHelper.parseInt(split[3], 0);
            }
        }
    }

    public final int getAgeGroupValue() {
        // null or exactly "0" gives 1; "0;2" is not exactly "0", so its first entry goes to
        // AppHelper.parseInt.
        String group = this.ageGroup;
        int i = 1;
        if (group != null && !"0".equals(group)) {
            String[] split = this.ageGroup.split(";");
            if (split.length > 0) {
                try {
                    i = AppHelper.parseInt(split[0], 1);
                } catch (Exception e) {
                }
            }
        }
        return i;
    }

    public final int getMusicSetting() {
        return this.musicSetting;
    }

    public final String getResultTimeout() {
        String spec = this.resultSpec;
        // Entry 2 of resultSpec, with "TimeOut" as the fallback. "ok;no" has no entry 2 and so
        // gives the fallback.
        if (spec != null && spec.length() != 1 && !TextUtils.isEmpty(this.resultSpec)) {
            String[] split = this.resultSpec.split(";");
            if (split.length > 2) {
                if (split[2].length() == 0) {
                    return "TimeOut";
                }
                return split[2];
            }
        }
        return "TimeOut";
    }

    public final boolean updateDomain(String str) {
        // Same equality test as updateServerAddress; a new domain is also written to DeviceInfo.imei.
        // lastDomain is overwritten even on the false path, so an empty or null input clears it
        // and the next non-empty domain reports a change.
        if (!TextUtils.isEmpty(str)) {
            String current = this.lastDomain;
            if (current == null || !str.contains(current) || str.length() != this.lastDomain.length()) {
                DeviceInfo.imei = str;
                this.lastDomain = str;
                return true;
            }
        }
        this.lastDomain = str;
        return false;
    }

    public final void setSupportUrl(String str) {
        this.supportUrl = str;
    }

    public final void setExtendedModes(int i) {
        // Reads bits 0x10 and 0x20, the ones getModeFlags writes back.
        this.extendedModeA = (i & 0x10) > 0;
        this.extendedModeB = (i & 0x20) > 0;
    }

    public final String getGroupId() {
        return this.groupId;
    }

    public final int getDateSlot() {
        return this.dateSlot;
    }

    public final String getServerHost() {
        // Entry 0 of serverInfo. Null gives "", and so does a value of only ';' characters, which
        // splits to nothing.
        String info = this.serverInfo;
        if (info == null) {
            return "";
        }
        String[] split = info.split(";");
        if (split.length >= 1) {
            return split[0];
        }
        return "";
    }

    public final boolean updateLinkUrl(String url) {
        // Same equality test as updateServerAddress, without any cache reset; updateImageUrl works
        // the same way.
        if (url != null) {
            String current = this.linkUrl;
            if (current == null || !url.contains(current) || url.length() != this.linkUrl.length()) {
                this.linkUrl = url;
                return true;
            }
        }
        return false;
    }

    public final void setStateFlag(boolean z) {
        // Clears bit 0, and any bits above 0xff, then sets bit 0 again only when z is true.
        int flags = this.stateFlags &= 0xfe;
        if (z) {
            this.stateFlags = flags | 1;
        }
    }

    public final void setStepMode(int i) {
        this.stepMode = i;
    }

    public final int getActiveCount() {
        return this.activeCount;
    }

    public final String getLocaleName() {
        return this.localeName == null ? "" : this.localeName;
    }

    public final String getProductName() {
        return this.productName == null ? "" : this.productName;
    }

    public final boolean updateImageUrl(String url) {
        if (url != null) {
            String current = this.imageUrl;
            if (current == null || !url.contains(current) || url.length() != this.imageUrl.length()) {
                this.imageUrl = url;
                return true;
            }
        }
        return false;
    }

    public final void setShareText(String str) {
        this.shareText = str;
    }

    public final void setPageCount(int i) {
        this.pageCount = i;
    }

    public final int getExtendedBit() {
        // Returns the bit in place, so a set bit reads as 16, not 1.
        return this.modeBits & 0x10;
    }

    public final String getParams() {
        // Same field as getSenderName, but without the null-to-empty fallback; setParams and
        // setSenderName both write it.
        return this.senderName;
    }

    public final String getTitle() {
        return this.title == null ? "" : this.title;
    }

    public final boolean updateLastAddress(String address) {
        String current = this.lastAddress;
        if (current == null) {
            this.lastAddress = address;
            return true;
        }
        if (current.equals(address)) {
            return false;
        }
        this.lastAddress = address;
        return true;
    }

    public final int updateTimestamp(String str) {
        // Returns 0 only when both the stored and the new timestamp are empty, and then leaves the
        // field untouched. Any other call stores str, even an identical or empty one, and returns
        // -1.
        if (TextUtils.isEmpty(this.timestamp) && TextUtils.isEmpty(str)) {
            return 0;
        }
        this.timestamp = str;
        return -1;
    }

    public final void setPendingCount(int i) {
        this.pendingCount = i;
    }

    public final int getBaseBit() {
        return this.modeBits & 1;
    }

    public final int getItemIndex() {
        return this.itemIndex;
    }

    public final String getAccountName() {
        return this.accountName;
    }

    /** Replaces the first entry of the interval spec, keeping the remaining entries. */
    public final void setInterval(String str) {
        // A null or single-entry spec is replaced outright. Otherwise the new value is followed by
        // each later entry in order, with ';' added through StringUtils.concat and
        // StringUtils.join. Because split drops trailing empty entries, "60;" counts as a single
        // entry.
        String spec = this.intervalSpec;
        if (spec == null) {
            this.intervalSpec = str;
            return;
        }
        String[] split = spec.split(";");
        this.intervalSpec = "";
        if (split.length <= 1) {
            this.intervalSpec = str;
            return;
        }
        this.intervalSpec = StringUtils.concat(str, ";");
        for (int i = 1; i < split.length; i++) {
            this.intervalSpec = this.intervalSpec + split[i];
            this.intervalSpec = StringUtils.join(new StringBuilder(), this.intervalSpec, ";");
        }
    }

    public final void setChannelCount(int i) {
        this.channelCount = i;
    }

    public final void setQuietTime(String str) {
        this.quietTime = str;
    }

    public final String getInterval() {
        // Entry 0 of intervalSpec, or "60" when null. An empty spec splits to one empty entry and
        // gives "", while a spec of only ';' splits to none and gives "60".
        String spec = this.intervalSpec;
        if (spec == null) {
            return "60";
        }
        String[] split = spec.split(";");
        if (split.length > 0) {
            return split[0];
        }
        return "60";
    }

    public final int getFrameRate() {
        return this.frameRate;
    }

    public final String getAccountType() {
        return this.accountType;
    }

    /** Replaces the first entry of the duration spec, keeping the remaining entries. */
    public final void setDurationInterval(String str) {
        // Any non-empty value turns hasAds back on, reversing isAdsEnabled after a "0" entry. The
        // spec is then rebuilt as in setInterval: a null or single-entry spec is replaced by str;
        // otherwise entry 0 becomes str and the remaining entries follow in order.
        if (str != null && str.length() > 0) {
            this.hasAds = true;
        }
        if (this.durationSpec == null) {
            this.durationSpec = str;
            return;
        }
        String[] split = this.durationSpec.split(";");
        this.durationSpec = "";
        if (split.length <= 1) {
            this.durationSpec = str;
            return;
        }
        for (int i = 0; i < split.length; i++) {
            switch (i) {
                case 0:
                    this.durationSpec = StringUtils.join(new StringBuilder(), this.durationSpec, str);
                    break;
                default:
                    this.durationSpec = this.durationSpec + split[i];
                    break;
            }
            this.durationSpec = StringUtils.join(new StringBuilder(), this.durationSpec, ";");
        }
    }

    public final void setTextSize(int i) {
        this.textSize = i;
    }

    public final void setDataId(String str) {
        this.dataId = str;
    }

    public final String getDuration() {
        // Entry 0 of durationSpec; "0" or a null spec gives "60". isAdsEnabled reads the same
        // entry and switches ads off when it is "0".
        String spec = this.durationSpec;
        if (spec == null) {
            return "60";
        }
        String[] split = spec.split(";");
        if (split.length > 0) {
            if ("0".equals(split[0])) {
                return "60";
            }
            return split[0];
        }
        return "60";
    }

    public final int getBatchSize() {
        return this.batchSize;
    }

    public final String getStatus() {
        // The text before the first '|'. A null value, or one of only '|' characters, gives "".
        String spec = this.statusSpec;
        if (spec == null) {
            return "";
        }
        String[] split = spec.split("\\|");
        if (split.length > 0) {
            return split[0];
        }
        return "";
    }

    public final void setSyncFlags(int i) {
        this.syncFlags = i;
    }

    public final void setRetryDelay(int i) {
        this.retryDelay = i;
    }

    public final void setAddressSpec(String str) {
        // str must be non-null. primaryAddress is left unchanged when str splits to no entries, as
        // ";" does.
        this.addressSpec = str;
        String[] split = str.split(";");
        if (split.length > 0) {
            this.primaryAddress = split[0];
        }
    }

    public final int getSyncFlags() {
        return this.syncFlags;
    }

    public final int getCapabilityFlags() {
        return this.capabilityFlags;
    }

    public final String getCountryCode() {
        return this.countryCode == null ? "" : this.countryCode;
    }

    public final void setTagSpec(String str) {
        this.tagSpec = str;
    }

    /**
     * The upper nibble selects the music file (0..9 for files 1..10, as the music screen stores
     * it); values outside 0..9 fall back to the first file.
     */
    public final void setMusicSetting(int i) {
        // The full value is stored, lower nibble included; only the upper nibble affects
        // musicPath.
        this.musicSetting = i;
        // Upper nibble n picks musicFiles[n]: 0x35 gives 3 and "music/music4.wav", and a nibble
        // above 9 or a negative value picks index 0.
        int index = i >> 4;
        if (index <= 0 || index > 9) {
            index = 0;
        }
        String[] files = this.musicFiles;
        if (index < files.length) {
            this.musicPath = files[index];
        }
    }

    public final void setPrimaryAddress(String str) {
        this.primaryAddress = str;
    }

    public final int getBackgroundCode() {
        // Values up to 9, negatives included, pass through; anything above 9 becomes 129.
        int i = this.backgroundIndex;
        return i > 9 ? 129 : i;
    }

    public final String getFooterNote() {
        return this.footerNote == null ? "" : this.footerNote;
    }

    public final int getDailyLimit() {
        return this.dailyLimit;
    }

    public final void setBackgroundIndex(int i) {
        this.backgroundIndex = i;
    }

    public final void setDateSlot(int i) {
        this.dateSlot = i;
    }

    public final void setRegionName(String str) {
        this.regionName = str;
    }

    /** The last 17 characters of the device id when they contain ':', otherwise "". */
    public final String getDeviceId() {
        if (TextUtils.isEmpty(this.deviceId)) {
            return "";
        }
        if (this.deviceId.length() < 17) {
            return "";
        }
        String substring = this.deviceId.substring(this.deviceId.length() - 17);
        return !substring.contains(":") ? "" : substring;
    }

    public final int getQueueSize() {
        return this.queueSize;
    }

    /**
     * serverInfo is "host;path|endpoint;path|endpoint;path|endpoint", and i in 0..2 reads group
     * i+1. "h;p0|e0;p1|e1" with i 1 gives "e1". A missing group or endpoint gives fallback, or "" when
     * fallback is null. serverInfo must be non-null.
     */
    public final String getEndpointPart(int i, String fallback) {
        // Indexes 3 and up return "" without reading serverInfo, instead of the fallback used for
        // a missing group.
        if (i >= 3) {
            return "";
        }
        String[] split = this.serverInfo.split(";");
        if (split.length >= i + 2) {
            String[] split2 = split[i + 1].split("\\|");
            if (split2.length > 1) {
                return split2[1];
            }
        }
        return fallback != null ? fallback : "";
    }

    public final void setRefreshRate(int i) {
        this.refreshRate = i;
    }

    public final void setDataUrl(String str) {
        this.dataUrl = str;
    }

    /** Parses "color:name:value" entries separated by ';'. */
    public final void setItemSpec(String str) {
        // A null str is stored, but the previous arrays and hasColors are kept. Otherwise all
        // three arrays are reallocated to the entry count and hasColors starts over as false. An
        // entry without exactly three ':' parts keeps a null name and value and color 0, so
        // "FF0000:Tea:3;bad" gives names {"Tea", null} with hasColors true.
        this.itemSpec = str;
        if (str != null) {
            String[] split = str.split(";");
            int length = split.length;
            this.itemNames = new String[length];
            this.itemValues = new String[length];
            this.colorValues = new int[length];
            this.hasColors = false;
            for (int i = 0; i < length; i++) {
                String[] parts = split[i].split(":");
                if (parts.length == 3) {
                    String color = parts[0];
                    // A color needs at least six characters besides '#', and '#' is prepended when
                    // absent, so "FF0000" and "#FF0000" are both accepted while "FFF" is skipped.
                    // An unknown color of that length leaves its slot 0 and the parse goes on.
                    if (color.contains("#") && color.length() > 6 || !color.contains("#") && color.length() >= 6) {
                        if (!color.contains("#")) {
                            color = "#".concat(color);
                        }
                        try {
                            this.colorValues[i] = Color.parseColor(color);
                            this.hasColors = true;
                        } catch (IllegalArgumentException e) {
                            this.colorValues[i] = 0;
                        }
                    }
                    this.itemNames[i] = parts[1];
                    this.itemValues[i] = parts[2];
                }
            }
        }
    }

    public final int getRefreshRate() {
        return this.refreshRate;
    }

    public final int getOptionMask() {
        return this.optionMask;
    }

    public final String getPathPart(int i) {
        // Mirror of getEndpointPart that returns the part before '|' in group i+1, with "" in
        // place of a fallback: "h;p0|e0;p1|e1" with i 1 gives "p1". serverInfo must be non-null.
        if (i >= 3) {
            return "";
        }
        String[] split = this.serverInfo.split(";");
        if (split.length >= i + 2) {
            String[] split2 = split[i + 1].split("\\|");
            if (split2.length > 0) {
                return split2[0];
            }
        }
        return "";
    }

    public final void setUrlList(String str) {
        this.urlList = str;
    }

    public final void setLocaleName(String str) {
        this.localeName = str;
    }

    public final void setProductName(String str) {
        this.productName = str;
    }

    /** Picks the url at the index and prefixes relative paths with the server host and port. */
    public final String buildUrl(int i, String urls) {
        // A non-empty urls overrides urlList, and an index past the list falls back to the first
        // entry. Entries shorter than two characters are returned unchanged, entries starting with
        // "http" in any case are returned as they are, and a "//" start gives null.
        String list = this.urlList;
        String result = "";
        if (list == null) {
            list = "";
        }
        if (TextUtils.isEmpty(urls)) {
            urls = list;
        }
        if (TextUtils.isEmpty(urls)) {
            return "";
        }
        String[] split = urls.split(";");
        if (split.length > 0) {
            result = split[0];
        }
        if (i < split.length) {
            result = split[i];
        }
        if (result.length() < 2) {
            return result;
        }
        if (!result.regionMatches(true, 0, "http", 0, 4)) {
            String host = getServerHost();
            String port = getServerPort();
            if (AppHelper.substring(0, 2, result).equals("//")) {
                return null;
            }
            return AppHelper.substring(0, 1, result).equals("/") ? "http://" + host + ":" + port + result : "http://" + host + ":" + port + "/" + result;
        }
        return result;
    }

    public final int getFeatureMask() {
        return this.featureMask;
    }

    public final String getWelcomeText() {
        return this.welcomeText == null ? "" : this.welcomeText;
    }

    public final void setScrollSpeed(int i) {
        this.scrollSpeed = i;
    }

    public final void setNeedTimeout(boolean z) {
        this.enabled = z;
    }

    public final void setTitle(String str) {
        this.title = str;
    }

    public final int getScrollSpeed() {
        return this.scrollSpeed;
    }

    public final int getThemeIndex() {
        return this.themeIndex;
    }

    public final int getRetryLimit() {
        return this.retryLimit;
    }

    public final void setScreenFlags(int i) {
        // Replaces all bits, and raises screenFlagPending when the primary bit is set, whatever
        // its earlier state. It never lowers the pending flag.
        this.screenFlags = i;
        if (isPrimaryScreenFlagSet()) {
            this.screenFlagPending = true;
        }
    }

    public final void setParams(String str) {
        this.senderName = str;
    }

    public final void setAccountName(String str) {
        this.accountName = str;
    }

    public final int getScreenFlags() {
        return this.screenFlags;
    }

    public final int getBackgroundIndex() {
        return this.backgroundIndex;
    }

    public final String getPercentFormat() {
        return this.percentFormat == null ? "" : this.percentFormat;
    }

    public final void setTimeStartB(String str) {
        this.timeStartB = str;
        // Rebuilds the B spec from its parts, with null parts as "" and a trailing ';', then
        // reparses it. Start "9:00", end null and check "12:00" give "9:00;;12:00;", after which
        // timeEndB is "" rather than null. When both later parts are empty, "9:00;;;" splits to
        // one entry and they become null.
        String[] parts = new String[3];
        parts[0] = str;
        String end = parts[1] = this.timeEndB;
        String check = parts[2] = this.timeCheckB;
        if (str == null) {
            parts[0] = "";
        }
        if (end == null) {
            parts[1] = "";
        }
        if (check == null) {
            parts[2] = "";
        }
        setTimeSpecB(parts[0] + ";" + parts[1] + ";" + parts[2] + ";");
    }

    public final void setItemIndex(int i) {
        this.itemIndex = i;
    }

    public final void setAccountType(String str) {
        this.accountType = str;
    }

    public final String getDurationThird() {
        // Entry 2 of durationSpec, with the same fallbacks as getDurationSecond.
        String spec = this.durationSpec;
        if (spec == null) {
            return "40";
        }
        String[] split = spec.split(";");
        if (split.length > 2) {
            if ("0".equals(split[2])) {
                return "40";
            }
            return split[2];
        }
        return "40";
    }

    public final int getSizeLevel() {
        // Same parsing as getMaxLevel, with 4 as the fallback.
        String level = this.sizeLevel;
        int i = 4;
        if (level != null && !level.equals("null") && this.sizeLevel.length() != 0) {
            try {
                i = Integer.parseInt(this.sizeLevel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return i;
    }

    public final String getMaxLevelString() {
        // Returns the stored text unparsed, so empty or non-numeric text is passed through; only
        // null and "null" give "9".
        String level = this.maxLevel;
        if (level != null && !level.equals("null")) {
            return this.maxLevel;
        }
        return "9";
    }

    public final void setTimeCheckB(String str) {
        this.timeCheckB = str;
        // Same rebuild as setTimeStartB, here for the check part of the B spec.
        String[] parts = new String[3];
        String start = parts[0] = this.timeStartB;
        String end = parts[1] = this.timeEndB;
        parts[2] = str;
        if (start == null) {
            parts[0] = "";
        }
        if (end == null) {
            parts[1] = "";
        }
        if (str == null) {
            parts[2] = "";
        }
        setTimeSpecB(parts[0] + ";" + parts[1] + ";" + parts[2] + ";");
    }

    public final void setTimeStartA(String str) {
        this.timeStartA = str;
        // Same rebuild as setTimeStartB for the A spec; reparsing also recomputes the changed
        // flags against the B parts.
        String[] parts = new String[3];
        parts[0] = str;
        String end = parts[1] = this.timeEndA;
        String check = parts[2] = this.timeCheckA;
        if (str == null) {
            parts[0] = "";
        }
        if (end == null) {
            parts[1] = "";
        }
        if (check == null) {
            parts[2] = "";
        }
        setTimeSpecA(parts[0] + ";" + parts[1] + ";" + parts[2] + ";");
    }

    public final void setPromoCode(String str) {
        this.promoCode = str;
    }

    public final String getHeaderTitle() {
        return this.headerTitle == null ? "" : this.headerTitle;
    }

    public final int getOptionFlags() {
        return this.optionFlags;
    }

    public final int getTimeLimit() {
        return this.timeLimit;
    }

    public final void setTimeEndB(String str) {
        this.timeEndB = str;
        // Same rebuild as setTimeStartB, here for the end part of the B spec.
        String[] parts = new String[3];
        String start = parts[0] = this.timeStartB;
        parts[1] = str;
        String check = parts[2] = this.timeCheckB;
        if (start == null) {
            parts[0] = "";
        }
        if (str == null) {
            parts[1] = "";
        }
        if (check == null) {
            parts[2] = "";
        }
        setTimeSpecB(parts[0] + ";" + parts[1] + ";" + parts[2] + ";");
    }

    public final void setTimeCheckA(String str) {
        this.timeCheckA = str;
        // Same rebuild as setTimeStartA, here for the check part of the A spec.
        String[] parts = new String[3];
        String start = parts[0] = this.timeStartA;
        String end = parts[1] = this.timeEndA;
        parts[2] = str;
        if (start == null) {
            parts[0] = "";
        }
        if (end == null) {
            parts[1] = "";
        }
        if (str == null) {
            parts[2] = "";
        }
        setTimeSpecA(parts[0] + ";" + parts[1] + ";" + parts[2] + ";");
    }

    public final void setVolumeText(String str) {
        this.volumeText = str;
    }

    public final int getCacheSize() {
        return this.cacheSize;
    }

    public final int getLoudness() {
        // Reports loudness as bit 2, the bit setLoudness and the 'S' flag entry read.
        return this.loudness ? 2 : 0;
    }

    public final String getFooterText() {
        return this.mFooterText == null ? "" : this.mFooterText;
    }

    public final void setHeaderTitle(String str) {
        this.headerTitle = str;
    }

    public final void setTimeEndA(String str) {
        this.timeEndA = str;
        // Same rebuild as setTimeStartA, here for the end part of the A spec.
        String[] parts = new String[3];
        String start = parts[0] = this.timeStartA;
        parts[1] = str;
        String check = parts[2] = this.timeCheckA;
        if (start == null) {
            parts[0] = "";
        }
        if (str == null) {
            parts[1] = "";
        }
        if (check == null) {
            parts[2] = "";
        }
        setTimeSpecA(parts[0] + ";" + parts[1] + ";" + parts[2] + ";");
    }

    public final void setRemark(String str) {
        this.remark = str;
    }

    public final String getSizeLevelText() {
        // Like getMaxLevelString: the text is returned unparsed, and only null and "null" give
        // "4".
        String level = this.sizeLevel;
        if (level != null && !level.equals("null")) {
            return this.sizeLevel;
        }
        return "4";
    }

    public final int getLoopMusic() {
        // Reports loopMusic as bit 1, the bit setLoopMusic and the 'S' flag entry read.
        return this.loopMusic ? 1 : 0;
    }

    public final int getHighlightWidth() {
        return this.highlightWidth;
    }

    public final void setCacheSize(int i) {
        this.cacheSize = i;
    }

    public final void setFrameRate(int i) {
        this.frameRate = i;
    }

    public final void setCountryCode(String str) {
        this.countryCode = str;
    }

    public final int getUploadLimit() {
        return this.uploadLimit;
    }

    public final int getStateFlags() {
        return this.stateFlags;
    }

    public final int getDelaySeconds() {
        return this.delaySeconds;
    }

    public final void setUploadLimit(int i) {
        this.uploadLimit = i;
    }

    public final void setBatchSize(int i) {
        this.batchSize = i;
    }

    public final void setDailyLimit(int i) {
        this.dailyLimit = i;
    }

    public final int getMaxSeconds() {
        return this.maxSeconds;
    }

    public final int getLockFlags() {
        return this.interactFlags;
    }

    public final String getCategory() {
        return this.category;
    }

    public final void setMaxSeconds(int i) {
        this.maxSeconds = i;
    }

    public final void setCapabilityFlags(int i) {
        this.capabilityFlags = i;
    }

    public final void setToken(String str) {
        this.token = str;
    }

    public final int getCycleCount() {
        return this.cycleCount;
    }

    public final int getStartEnabled() {
        // Reports startEnabled as bit 1, the bit setStartEnabled reads.
        return this.startEnabled ? 1 : 0;
    }

    public final int getDisplayLevel() {
        return this.displayLevel;
    }

    public final void setCycleCount(int i) {
        this.cycleCount = i;
    }

    public final void setFooterNote(String str) {
        this.footerNote = str;
    }

    public final void setWelcomeText(String str) {
        this.welcomeText = str;
    }

    // Settings stored in "share_data"; the comment names the key.
    /** Orders are rejected while offline, with senderName as the reason. */
    public boolean enabled = false; // offlineReject
    public String senderName = ""; // offlineRejectReason
    public String serverPath = ""; // callbackInterface
    public String tagLabel = ""; // restaurantId
    public String quietStart = "0"; // rebootTimeTime
    public int zSize = 0; // httpFlag
    public int slotCount = 0; // htmlFlag
    public int dialogStyle = 0; // serverDateFormat
    public int flagBits = 1; // autoPrint
    public int outputMode = 0; // printType
    public boolean showLogo = false; // pageHeader
    public boolean hidden = false; // pageFooter
    public int bitFlags = 0; // dateFormat
    public int audioCount = 0; // timeFormat
    public String bottomText = ""; // submitOption
    public String songName = ""; // acceptContent
    public String categoryName = ""; // rejectFactor
    public int qualityLevel = 1; // versionUpdateOption
    public String customMusicPath = ""; // customMusicPath
    public String urlBase = ""; // username
    public String lockPassword = ""; // lockPassword
    public boolean vibrate = true; // grabLogSwitch
    public String iniVersion = ""; // iniVersion
    public int viewFlags = 0; // chkMoreOrder
    public int wallpaperMode = 0; // repeatReply
    public String yText = ""; // nonSmsSouceAddr
    public int zFlags = 0; // autoReply
    public String ringLimit = "0"; // musicTipsTime
    public int workMode = 0; // messageMode
    public int mMode = 1; // printDateTime
    public int colorIndex = 9; // barcodeType
    public int oFlag = 0; // accReplyType
    public String adminPassword = ""; // showAdministractorMenuPsw
    public int xMode = 1; // printOrderSourceNum
    public String smsSourceAddr = ""; // orderSouceAddr
    public String extraMarkup = ""; // serverAddr
    public int dividerLevel = 1; // timeoutPrintNext
    public int visibleFlags = 0; // fileDownloadMode
    public String topText = ""; // upgradeSetCenter
    public int infoFlags = 0; // acceptAllRepast
    public int interactFlags = 0; // lockStatus
    public String smtpHost = ""; // sendEmailHost
    public String smtpPort = ""; // sendEmailPort
    public int timeout = 0; // orderFmtType
    public int xCount = 1; // PramSubtitleNo
    public int yCount = 0; // PramAddSmsId
    public String smtpUser = ""; // sendEmailUsername
    public String serverUrl = "https://updates.example"; // versionServer
    public String moduleId = ""; // upgradeTimeTicket
    public int bitmapType = 4; // prnBmpType
    public String emailSubtitleLocate = ""; // emailSubTitleLocate
    public String versionName = ""; // subtitleLocator
    public int priority = 0; // callbackSendSMS
    public int sortId = 0; // sendSmsSuccess
    public boolean banned = false; // useActivityDialog
    public boolean customWeb = false; // useCustomWeb
    public boolean webOptimization = true; // openOptimization
    public int webTextZoom = 100; // webTextZoom
    public int webWidthScale = 100; // webWidthScale
    public String statsPairs = ""; // bmpIntelParam
    public String selectedSetting = ""; // setMenuCfg
    public String userAccounts = ""; // userPassword
    public String mainText = ""; // otherAppAction
    public int retryCount = 0; // language
    public int fontSize = 0; // fontSizeLevel
    public String hostName = ""; // topic
    public String coverUrl = ""; // appSVer
    public String bodyText = ""; // appIVer
    public String urlPrefix = ""; // appCfgVer
    public String textColor = ""; // hostIp
    public int retries = 0; // appUpgradeVersion
    public int skipCount = 0; // orderContent
    public int threadCount = 0; // statisticMenu
    public int htmlImageFlags = 0; // disableLoadHtmlImage
    public int maxHtmlWidth = 0; // maxHtmlWidth
    public int width = 0; // serverType
    public int pageStyle = 0; // useTemplateWhenSendSms
    public int pageSize = 0; // waitProcessReadNewOrder
    public int yIndex = 0; // defaultFontSize
    public String adUrl = ""; // acceptSmsTemplate
    public String iconUrl = ""; // rejectSmsTemplate
    public String themeName = ""; // secondAcceptSmsTemplate
    public String launchUrl = ""; // secondRejectSmsTemplate
    public String headerText = ""; // updateButtonSet
    public int statusFlags = 0; // orderFunction
    public int itemCount = 0; // httpServerResponse
    public int scrollPos = 0; // orderFilerLineBreaks
    public int alignMode = 0; // alignMode
    public int webHookWifi = 0; // webHookWifi
    public int cacheLimit = 0; // paperType
    public String emailHost = ""; // emailReceiveHost
    public String emailPort = ""; // emailReceivePort
    public String emailAccount = ""; // emailUsername
    public String emailPassword = ""; // emailPassword
    public boolean playing = false; // read_write_permission
    public int permissionFlags = 0; // useXmlLayout
    public int maxRetry = 1; // showTimer
    public int accessLevel = 0; // enableHtmlPrintOptimization
    public String firebaseAppId = ""; // firebaseAppId
    public int pushSwitch = 0; // openFirebase
    public String pushHost = ""; // firebaseUrl
    public String urlParams = ""; // firebaseParams
    public String pushUser = ""; // firebaseTopic
    public String pushToken = ""; // firebaseTokenKey
    public int seekPos = 0; // firebaseContentType
    public int repeatCount = 0; // firebaseRequestMethod
    public String firebaseProjectId = ""; // firebaseProjectId
    public String firebaseApiKey = ""; // firebaseApiKey
    public int pushInterval = 0; // firebaseTimerDuration
    public int bannerHeight = 0; // backgroundUpgradeSelect
    public String rejectOptions = ""; // rejectOption
    public String deviceKey; // version
    public String pageHeaderText = ""; // printHeader
    public String footerText = ""; // printFooter
    public int viewMode = 3; // unRdRecodeDispMode
    public int zMode = 0; // noFormatMsmProg
    public int sizeMode = 0; // emailPrintType
    public String lastUrl; // appImei
    public String lastSpec; // appAccount
    public String lastPath; // appPwd
    public String lastIcon; // appTimeStamp
    public String footerLink; // appDevId
    public int qStep = 0; // appWebHook
    public int volumeLevel = 0; // printerType
    /** True when no version was stored and deviceKey is the running version. */
    public boolean defaultVersion;
    /**
     * Raised by setPagerHeader and setPagerFooter; nothing here lowers them.
     */
    public boolean headerChanged;
    public boolean footerChanged;
    // web options spec "customWeb|optimization|textZoom|widthScale"
    public String adSpecRaw;
    public String displayLabel;
    public int presetMode = 0;
    public String nameSpec;
    public String stateSpec;
    public int warnCount = 0;
    public int soundLevel = 0;
    public int loopMode = 0;
    public int linkFlags = 0;
    public int metaFlags = 0;
    public int playbackBits = 0;

    public final int getAccessLevel() {
        return this.accessLevel;
    }

    public final String getAdUrl() {
        return this.adUrl == null ? "" : this.adUrl;
    }

    public final String getAdminPassword() {
        return this.adminPassword == null ? "" : this.adminPassword;
    }

    public final int getAudioCount() {
        return this.audioCount;
    }

    public final int getBitFlags() {
        return this.bitFlags;
    }

    public final int getBitmapType() {
        return this.bitmapType;
    }

    public final String getBottomText() {
        return this.bottomText == null ? "" : this.bottomText;
    }

    public final int getCacheLimit() {
        return this.cacheLimit;
    }

    public final String getCategoryName() {
        return this.categoryName == null ? "" : this.categoryName;
    }

    public final int getColorIndex() {
        return this.colorIndex;
    }

    public final String getDataUrl() {
        return this.dataUrl == null ? "" : this.dataUrl;
    }

    public final int getDialogStyle() {
        return this.dialogStyle;
    }

    public final int getDividerLevel() {
        return this.dividerLevel;
    }

    public final String getEmailAccount() {
        return this.emailAccount == null ? "" : this.emailAccount;
    }

    public final String getEmailHost() {
        return this.emailHost == null ? "" : this.emailHost;
    }

    public final String getEmailPort() {
        return this.emailPort == null ? "" : this.emailPort;
    }

    public final int getExtraCount() {
        return this.extraCount;
    }

    public final int getExtraLevel() {
        return this.extraLevel;
    }

    public final String getExtraMarkup() {
        return this.extraMarkup == null ? "" : this.extraMarkup;
    }

    public final String getFirebaseApiKey() {
        return this.firebaseApiKey == null ? "" : this.firebaseApiKey;
    }

    public final String getFirebaseAppId() {
        return this.firebaseAppId == null ? "" : this.firebaseAppId;
    }

    public final String getFirebaseProjectId() {
        return this.firebaseProjectId == null ? "" : this.firebaseProjectId;
    }

    public final int getFlagBits() {
        return this.flagBits;
    }

    public final int getFontSize() {
        return this.fontSize;
    }

    public final String getIconUrl() {
        return this.iconUrl == null ? "" : this.iconUrl;
    }

    public final int getInfoFlags() {
        return this.infoFlags;
    }

    public final String getIniVersion() {
        return this.iniVersion == null ? "" : this.iniVersion;
    }

    public final int getInteractFlags() {
        return this.interactFlags;
    }

    public final int getItemCount() {
        return this.itemCount;
    }


    public final String getLaunchUrl() {
        return this.launchUrl == null ? "" : this.launchUrl;
    }

    public final int getLinkFlags() {
        return this.linkFlags;
    }

    public final String getLockPassword() {
        return this.lockPassword == null ? "" : this.lockPassword;
    }

    public final int getLoopMode() {
        return this.loopMode;
    }

    public final int getMaxHtmlWidth() {
        return this.maxHtmlWidth;
    }

    public final int getMaxRetry() {
        return this.maxRetry;
    }

    public final int getMetaFlags() {
        return this.metaFlags;
    }

    public final String getNameSpec() {
        return this.nameSpec == null ? "" : this.nameSpec;
    }

    public final int getOFlag() {
        return this.oFlag;
    }

    public final int getOutputMode() {
        return this.outputMode;
    }

    public final int getPageSize() {
        return this.pageSize;
    }

    public final int getPageStyle() {
        return this.pageStyle;
    }

    public final String getPagerFooter() {
        return this.footerText == null ? "" : this.footerText;
    }

    public final String getPagerHeader() {
        return this.pageHeaderText == null ? "" : this.pageHeaderText;
    }

    public final int getPermissionFlags() {
        return this.permissionFlags;
    }

    public final int getPlaybackBits() {
        return this.playbackBits;
    }

    public final int getPriority() {
        return this.priority;
    }

    public final int getPushInterval() {
        return this.pushInterval;
    }

    public final int getPushSwitch() {
        return this.pushSwitch;
    }

    public final String getQuietStart() {
        return this.quietStart == null ? "" : this.quietStart;
    }

    public final String getRejectOptions() {
        return this.rejectOptions == null ? "" : this.rejectOptions;
    }

    public final int getRepeatCount() {
        return this.repeatCount;
    }

    public final int getScrollPos() {
        return this.scrollPos;
    }

    public final int getSeekPos() {
        return this.seekPos;
    }

    public final String getSenderName() {
        return this.senderName == null ? "" : this.senderName;
    }

    public final int getSizeMode() {
        return this.sizeMode;
    }

    public final int getSkipCount() {
        return this.skipCount;
    }

    public final int getSlotCount() {
        return this.slotCount;
    }

    public final String getSmsSourceAddr() {
        return this.smsSourceAddr == null ? "" : this.smsSourceAddr;
    }

    public final String getSongName() {
        return this.songName == null ? "" : this.songName;
    }

    public final int getSortId() {
        return this.sortId;
    }

    public final int getSoundLevel() {
        return this.soundLevel;
    }

    public final String getStateSpec() {
        return this.stateSpec == null ? "" : this.stateSpec;
    }

    public final int getStatusFlags() {
        return this.statusFlags;
    }

    public final String getTagLabel() {
        return this.tagLabel == null ? "" : this.tagLabel;
    }

    public final String getThemeName() {
        return this.themeName == null ? "" : this.themeName;
    }

    public final int getThreadCount() {
        return this.threadCount;
    }

    public final int getTimeout() {
        return this.timeout;
    }

    public final String getUrlList() {
        return this.urlList == null ? "" : this.urlList;
    }

    public final String getUserName() {
        return this.urlBase == null ? "" : this.urlBase;
    }

    public final int getViewFlags() {
        return this.viewFlags;
    }

    public final int getViewMode() {
        return this.viewMode;
    }

    public final int getWarnCount() {
        return this.warnCount;
    }

    public final int getWebTextZoom() {
        return this.webTextZoom;
    }

    public final int getWebWidthScale() {
        return this.webWidthScale;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getWorkMode() {
        return this.workMode;
    }

    public final int getYCount() {
        return this.yCount;
    }

    public final int getYIndex() {
        return this.yIndex;
    }

    public final String getYText() {
        return this.yText == null ? "" : this.yText;
    }

    public final int getZFlags() {
        return this.zFlags;
    }

    public final int getZMode() {
        return this.zMode;
    }

    public final boolean isCustomWeb() {
        return this.customWeb;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final boolean isWebOptimization() {
        return this.webOptimization;
    }

    public final void setAccessLevel(int value) {
        this.accessLevel = value;
    }

    public final void setAdUrl(String value) {
        this.adUrl = value;
    }

    public final void setAdminPassword(String value) {
        this.adminPassword = value;
    }

    public final void setAudioCount(int value) {
        this.audioCount = value;
    }

    public final void setBitFlags(int value) {
        this.bitFlags = value;
    }

    public final void setBitmapType(int value) {
        this.bitmapType = value;
    }

    public final void setBottomText(String value) {
        this.bottomText = value;
    }

    public final void setCacheLimit(int value) {
        this.cacheLimit = value;
    }

    public final void setCategoryName(String value) {
        this.categoryName = value;
    }

    public final void setColorIndex(int value) {
        this.colorIndex = value;
    }

    public final void setDialogStyle(int value) {
        this.dialogStyle = value;
    }

    public final void setDisplayLabel(String value) {
        this.displayLabel = value;
    }

    public final void setDividerLevel(int value) {
        this.dividerLevel = value;
    }

    public final void setEmailAccount(String value) {
        this.emailAccount = value;
    }

    public final void setEmailHost(String value) {
        this.emailHost = value;
    }

    public final void setEmailPort(String value) {
        this.emailPort = value;
    }

    public final void setEnabled(boolean value) {
        this.enabled = value;
    }

    public final void setExtraCount(int value) {
        this.extraCount = value;
    }

    public final void setExtraInfo(String value) {
        this.extraInfo = value;
    }

    public final void setExtraLevel(int value) {
        this.extraLevel = value;
    }

    public final void setExtraMarkup(String value) {
        this.extraMarkup = value;
    }

    public final void setExtraNote(String value) {
        this.extraNote = value;
    }

    public final void setFirebaseApiKey(String value) {
        this.firebaseApiKey = value;
    }

    public final void setFirebaseAppId(String value) {
        this.firebaseAppId = value;
    }

    public final void setFirebaseProjectId(String value) {
        this.firebaseProjectId = value;
    }


    public final void setFontSize(int value) {
        this.fontSize = value;
    }

    public final void setEmailSubtitleLocate(String value) {
        this.emailSubtitleLocate = value;
    }

    public final void setIconUrl(String value) {
        this.iconUrl = value;
    }

    public final void setInfoFlags(int value) {
        this.infoFlags = value;
    }

    public final void setIniVersion(String value) {
        this.iniVersion = value;
    }

    public final void setInteractFlags(int value) {
        this.interactFlags = value;
    }

    public final void setItemCount(int value) {
        this.itemCount = value;
    }


    public final void setLaunchUrl(String value) {
        this.launchUrl = value;
    }

    public final void setLinkFlags(int value) {
        this.linkFlags = value;
    }

    public final void setLockPassword(String value) {
        this.lockPassword = value;
    }

    public final void setLoopMode(int value) {
        this.loopMode = value;
    }

    public final void setMMode(int value) {
        this.mMode = value;
    }

    public final void setMainText(String value) {
        this.mainText = value;
    }

    public final void setMaxHtmlWidth(int value) {
        this.maxHtmlWidth = value;
    }

    public final void setMaxRetry(int value) {
        this.maxRetry = value;
    }

    public final void setMetaFlags(int value) {
        this.metaFlags = value;
    }

    public final void setNameSpec(String value) {
        this.nameSpec = value;
    }

    public final void setOFlag(int value) {
        this.oFlag = value;
    }

    public final void setOutputMode(int value) {
        this.outputMode = value;
    }

    public final void setPageSize(int value) {
        this.pageSize = value;
    }

    public final void setPageStyle(int value) {
        this.pageStyle = value;
    }

    public final void setPagerFooter(String value) {
        // Raises footerChanged on every call, even when the text is unchanged.
        this.footerText = value;
        this.footerChanged = true;
    }

    /** Marks the header changed, so the next parameter save rewrites pagerHeaderFile.json. */
    public final void setPagerHeader(String value) {
        this.pageHeaderText = value;
        this.headerChanged = true;
    }

    public final void setPermissionFlags(int value) {
        this.permissionFlags = value;
    }

    public final void setPlaybackBits(int value) {
        this.playbackBits = value;
    }

    public final void setPresetMode(int value) {
        this.presetMode = value;
    }

    public final void setPriority(int value) {
        this.priority = value;
    }

    public final void setPushHost(String value) {
        this.pushHost = value;
    }

    public final void setPushInterval(int value) {
        this.pushInterval = value;
    }

    public final void setPushSwitch(int value) {
        this.pushSwitch = value;
    }

    public final void setPushToken(String value) {
        this.pushToken = value;
    }

    public final void setPushUser(String value) {
        this.pushUser = value;
    }

    public final void setQuietStart(String value) {
        this.quietStart = value;
    }

    public final void setRejectOptions(String value) {
        this.rejectOptions = value;
    }

    public final void setRepeatCount(int value) {
        this.repeatCount = value;
    }

    public final void setRingLimit(String value) {
        this.ringLimit = value;
    }

    public final void setScrollPos(int value) {
        this.scrollPos = value;
    }

    public final void setSeekPos(int value) {
        this.seekPos = value;
    }

    public final void setSelectedSetting(String value) {
        this.selectedSetting = value;
    }

    public final void setSenderName(String value) {
        this.senderName = value;
    }

    public final void setServerPath(String value) {
        this.serverPath = value;
    }

    public final void setSizeMode(int value) {
        this.sizeMode = value;
    }

    public final void setSkipCount(int value) {
        this.skipCount = value;
    }

    public final void setSlotCount(int value) {
        this.slotCount = value;
    }

    public final void setSmsSourceAddr(String value) {
        this.smsSourceAddr = value;
    }

    public final void setSmtpHost(String value) {
        this.smtpHost = value;
    }

    public final void setSmtpPort(String value) {
        this.smtpPort = value;
    }

    public final void setSmtpUser(String value) {
        this.smtpUser = value;
    }

    public final void setSongName(String value) {
        this.songName = value;
    }

    public final void setSortId(int value) {
        this.sortId = value;
    }

    public final void setSoundLevel(int value) {
        this.soundLevel = value;
    }

    public final void setStateSpec(String value) {
        this.stateSpec = value;
    }

    public final void setStatsPairs(String value) {
        this.statsPairs = value;
    }

    public final void setStatusFlags(int value) {
        this.statusFlags = value;
    }

    public final void setTagLabel(String value) {
        this.tagLabel = value;
    }

    public final void setThemeName(String value) {
        this.themeName = value;
    }

    public final void setThreadCount(int value) {
        this.threadCount = value;
    }

    public final void setTimeout(int value) {
        this.timeout = value;
    }

    public final void setTopText(String value) {
        this.topText = value;
    }

    public final void setUrlParams(String value) {
        this.urlParams = value;
    }

    public final void setUserAccounts(String value) {
        this.userAccounts = value;
    }

    public final void setUserName(String value) {
        this.urlBase = value;
    }

    public final void setViewFlags(int value) {
        this.viewFlags = value;
    }

    public final void setViewMode(int value) {
        this.viewMode = value;
    }

    public final void setVisibleFlags(int value) {
        this.visibleFlags = value;
    }

    public final void setWarnCount(int value) {
        this.warnCount = value;
    }

    public final void setWidth(int value) {
        this.width = value;
    }

    public final void setWorkMode(int value) {
        this.workMode = value;
    }

    public final void setXCount(int value) {
        this.xCount = value;
    }

    public final void setXMode(int value) {
        this.xMode = value;
    }

    public final void setYCount(int value) {
        this.yCount = value;
    }

    public final void setYIndex(int value) {
        this.yIndex = value;
    }

    public final void setYText(String value) {
        this.yText = value;
    }

    public final void setZFlags(int value) {
        this.zFlags = value;
    }

    public final String getAcceptOptions() {
        return this.mPageParams == null ? "" : this.mPageParams;
    }

    /** Order server url: the first request url joined to the server host and port. */
    public final String getServerUrl() {
        return buildUrl(0, null);
    }

    public final String getSizeLevelString() {
        return getSizeLevelText();
    }

    /** 1 when log grabbing is on, as the ini reply expects a number. */
    public final int getVibrate() {
        return this.vibrate ? 1 : 0;
    }

    public final void setVibrate(int i) {
        // Any positive value turns it on; 0 and negatives turn it off.
        this.vibrate = i > 0;
    }

    /**
     * Format is "customWeb|optimization|textZoom|widthScale", e.g. "1|0|100|100". A missing entry
     * keeps its field; buildAdSpec writes the spec back from the four fields.
     */
    public final void setAdSpecRaw(String str) {
        // A null spec is stored but leaves all four fields as they were. The two booleans are on
        // only for positive values.
        this.adSpecRaw = str;
        if (str == null) {
            return;
        }
        String[] split = str.split("\\|");
        if (split.length > 0) {
            this.customWeb = AppHelper.parseInt(split[0], 0) > 0;
        }
        if (split.length > 1) {
            this.webOptimization = AppHelper.parseInt(split[1], 0) > 0;
        }
        if (split.length > 2) {
            this.webTextZoom = AppHelper.parseInt(split[2], 100);
        }
        if (split.length > 3) {
            this.webWidthScale = AppHelper.parseInt(split[3], 100);
        }
    }

    public final void buildAdSpec() {
        // Inverse of setAdSpecRaw: customWeb on, optimization off and both scales at 100 give
        // "1|0|100|100".
        this.adSpecRaw = (this.customWeb ? 1 : 0) + "|" + (this.webOptimization ? 1 : 0) + "|" + this.webTextZoom + "|" + this.webWidthScale;
    }

    // The login values below report whether the stored value changed, so the caller knows to save.
    public final boolean setCurrentUrl(String url) {
        // A null url is never treated as unchanged; it is stored and true is returned even when
        // lastUrl is already null. updateLastSpec, updateLastPath and updateLastIcon follow the
        // same rule.
        if (url != null && url.equals(this.lastUrl)) {
            return false;
        }
        this.lastUrl = url;
        return true;
    }

    public final boolean updateLastSpec(String str) {
        if (str != null && str.equals(this.lastSpec)) {
            return false;
        }
        this.lastSpec = str;
        return true;
    }

    public final boolean updateLastPath(String str) {
        if (str != null && str.equals(this.lastPath)) {
            return false;
        }
        this.lastPath = str;
        return true;
    }

    public final boolean updateLastIcon(String str) {
        if (str != null && str.equals(this.lastIcon)) {
            return false;
        }
        this.lastIcon = str;
        return true;
    }

    // Values the app keeps while it runs; they are not stored.
    public boolean dirty;
    public boolean pauseActive;
    public boolean storageWritable;
    public boolean hasNewMessage;
    public boolean verbose;
    public boolean fontChanged;
    public boolean setSpeed;
    public boolean pushOnly;
    public boolean statusReport;
    public boolean processWhenClosed;
    public boolean fancy;
    public String windowTitle;
    public String headerNote;
    public String secretKey;
    public String keyword;
    public String loginUrl;
    public String secondaryUrl;
    public String smtpUsername;
    public String smsContent;
    public String stats;
    public final ArrayList keywords = new ArrayList<>();
    public int logLevel;
    public int debugFlags;
    public int cloudType;
    public int keepAlive;
    public int businessFlags;
    public int alarmMode;
    public int attemptCount;
    public int settingMode;
    public int expander;
    public int colorBits;
    public int lColor;
    public int jFlag;
    public int bStep;
    public boolean centered;
    public int mode;

    public final String getIntervalSpec() {
        return this.intervalSpec == null ? "" : this.intervalSpec;
    }

    public final String getDurationSpec() {
        return this.durationSpec == null ? "" : this.durationSpec;
    }

    public final String getPushHost() {
        return this.pushHost == null ? "" : this.pushHost;
    }

    public final String getPushUser() {
        return this.pushUser == null ? "" : this.pushUser;
    }

    public final String getPushToken() {
        return this.pushToken == null ? "" : this.pushToken;
    }

    public final String getResultSpec() {
        return this.resultSpec == null ? "" : this.resultSpec;
    }

    public final String getUserAccounts() {
        return this.userAccounts == null ? "" : this.userAccounts;
    }

    public final int getXCount() {
        return this.xCount;
    }

    public final int getXMode() {
        return this.xMode;
    }

    /** The password is sent as a timed hash when it starts with "auth:"; see buildParamHash. */
    public final boolean isTimedPasswordEnabled() {
        // "auth:" may appear anywhere in apiUrl, matching the test in buildParamHash.
        return this.apiUrl != null && this.apiUrl.contains("auth:");
    }

    public final boolean isStaticPassword() {
        return !isTimedPasswordEnabled();
    }

    /** The firebase request parameters, one name=value per line. */
    public final LinkedHashMap getUrlParamMap() {
        // Unlike getCookieMap, each line splits only at its first '=' and both sides are trimmed,
        // so " a = b=c " maps "a" to "b=c". Lines without '=' are skipped.
        LinkedHashMap map = new LinkedHashMap();
        if (TextUtils.isEmpty(this.urlParams)) {
            return map;
        }
        for (String line : this.urlParams.split("\n")) {
            String[] pair = line.split("=", 2);
            if (pair.length == 2) {
                map.put(pair[0].trim(), pair[1].trim());
            }
        }
        return map;
    }

    /** Lock state from a remote LOCKDOWN/UNLOCK command, kept in lockStatus. */
    public final void setLocked(boolean locked) {
        // Overwrites the whole of interactFlags, so any other bits read through getLockFlags or
        // getInteractFlags are cleared too.
        this.interactFlags = locked ? 1 : 0;
    }

    public final void setFontChanged(boolean changed) {
        this.fontChanged = changed;
    }

    /** The html template is used (htmlFlag bit 0); off when no template file is in place. */
    public final void setInlineMode(boolean on) {
        // Touches only bit 0 of slotCount, the bit isTemplateEnabled reads.
        this.slotCount = on ? this.slotCount | 1 : this.slotCount & ~1;
    }

    public final boolean isTemplateEnabled() {
        return (this.slotCount & 1) > 0;
    }

    /** The xml receipt layout is used (useXmlLayout). */
    public final boolean useXmlLayout() {
        // Any non-zero value counts, not just bit 0.
        return this.permissionFlags != 0;
    }

    /** Keeps the pause state while a pause of order processing runs. */
    public final void setPauseState(boolean pause) {
        this.pauseActive = pause;
    }

    /** Offline rejection is on and a reason is set: orders can be answered without login. */
    public final boolean checkOfflineLogin() {
        return checkOfflineLoginFor(this.senderName);
    }

    public final boolean checkOfflineLoginFor(String reason) {
        // Requires enabled and a non-empty reason. checkOfflineLogin passes the stored senderName,
        // which an "o=" entry in parseFlags fills.
        return this.enabled && !TextUtils.isEmpty(reason);
    }

    /** Replaces or appends key=value in the html enlarge parameters, e.g. "disBorder=1". */
    public final void saveInt(int value, String key) {
        // Differs from setDataValue: empty entries are dropped but short ones are kept, and every
        // entry with the key is rewritten, not only the first. "a=1;;x;a=2" with key "a" and value
        // 3 gives "a=3;x;a=3;".
        StringBuilder sb = new StringBuilder();
        boolean found = false;
        if (!TextUtils.isEmpty(this.dataValues)) {
            for (String entry : this.dataValues.split(";")) {
                if (entry.length() == 0) {
                    continue;
                }
                String[] pair = entry.split("=");
                if (pair.length == 2 && pair[0].equals(key)) {
                    entry = key + "=" + value;
                    found = true;
                }
                sb.append(entry).append(";");
            }
        }
        if (!found) {
            sb.append(key).append("=").append(value).append(";");
        }
        this.dataValues = sb.toString();
    }

    public int bgImageLow;
    public String smtpTimeout;
    public String emailReconnectDelay;
    public int emailFetchCount;
    public int dayRefreshMode;
    public boolean serviceEnabled;
    public int padType;
    public boolean xcloud;
    public int selectMode;
    public boolean writeOnly;
    public int showType;
    public boolean showOrderItems;

    public final String getAppVersion() {
        return this.deviceKey == null ? "" : this.deviceKey;
    }

    /** Label of a command reply: the request name. */
    public final String getCommandLabel(int type, String name) {
        return name == null ? "" : name;
    }

    public final String getSmtpTimeout() {
        return this.smtpTimeout == null ? "" : this.smtpTimeout;
    }

    public final String getEmailReconnectDelay() {
        return this.emailReconnectDelay == null ? "" : this.emailReconnectDelay;
    }

    public final int getEmailFetchCount() {
        return this.emailFetchCount;
    }

    public final int getDayRefreshMode() {
        return this.dayRefreshMode;
    }

    public final boolean isDayRefresh() {
        return this.dayRefreshMode == 1;
    }

    public final boolean isServiceEnabled() {
        return this.serviceEnabled;
    }

    public final int getPadType() {
        return this.padType;
    }

    public final boolean useXcloud() {
        return this.xcloud;
    }

    public final int getSelectMode() {
        return this.selectMode;
    }

    public final boolean isWriteOnly() {
        return this.writeOnly;
    }

    public final int getShowType() {
        return this.showType;
    }


    /** Bit 0x20 of accReplyType, the "Allow setting the date" switch: the time dialogs offer a date. */
    public final boolean hasResponseDate() {
        return (this.oFlag & 0x20) > 0;
    }

    public final boolean isShowOrderItems() {
        return this.showOrderItems;
    }

    public final int getWallpaperMode() {
        return this.wallpaperMode;
    }

    /** Accept-all-repast bit 0x40: a timed out order is accepted (the settings page writes it there). */
    public final boolean hasInfoFlag() {
        return (this.infoFlags & 0x40) > 0;
    }

    /** Menu item i is shown when bit i of the statistic menu's upper nibble is set. */
    public final boolean hasPerm(int i) {
        // The shift binds tighter than '&', so the upper nibble is tested against 1 << i;
        // threadCount 0x50 shows items 0 and 2.
        return (this.threadCount >> 4 & 1 << i) > 0;
    }

    /** Bit 0 of noFormatMsmProg: the common SMS format is read. */
    public final boolean isCommonSmsSupported() {
        return (this.zMode & 1) > 0;
    }

    /** userPassword is "password|account"; the login page shows once an account is set. */
    public final boolean isDisplayLogin() {
        // split drops trailing empty entries, so "pw|" has one entry and gives false, while
        // "pw|acct" gives true.
        return this.userAccounts != null && this.userAccounts.split("\\|").length > 1;
    }
}

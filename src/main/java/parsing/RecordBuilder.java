package parsing;

import android.text.TextUtils;

import barcode.BarcodeFormats;

import com.google.android.gms.internal.measurement.StorageUtils;
import com.google.android.gms.internal.measurement.AppHelper;

import app.module.DateFormatter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.cache3.ViewHelper;
import app.util.StringUtils;
import app.xml2.XmlElement;

public final class RecordBuilder {
    public KeywordStore store;
    public char[] lineDelimiter;
    public int renderMode = 0;
    public int timestampMode = 1;
    public int timeFormat = 0;
    public int dateFormat = 0;
    public boolean multiValueLabels = false;
    public boolean nestedMatch = true;
    public char[] buffer = new char[16384];
    public int capacity = 16384;
    public int currentSection = 255;
    public final int[] bufferPos = new int[2];
    public int nesting = 0;
    public boolean parsed = true;
    public String stampText = "";
    public final char[] notes = new char[512];
    public String primaryValue = "";
    public String captureLabel = "";
    public String captureValue = "";
    public String shortField = "";
    public String optionField = "";
    public String extraField = "";
    public String infoField = "";
    public String plainField = "";
    public String remark = "";
    public int status = 0;
    public String trailer = "";
    public String dateSeparator = null;

    // Returns the start-th ';'-separated segment of values, or values itself.
    public static char[] pickSegment(char[] values, int start) {
        char[] dataArray = null;
        if (values != null) {
            int valuesLength = AppHelper.strLen(values);
            int locationJ = AppHelper.indexOf(values, 0, valuesLength, ';');
            if (locationJ >= 0) {
                int offset = 0;
                while (start > 0 && locationJ >= 0) {
                    locationJ++;
                    offset += locationJ;
                    locationJ = AppHelper.indexOf(values, offset, valuesLength - offset, ';');
                    start--;
                }

                if (locationJ < 0) {
                    if (offset < valuesLength) {
                        locationJ = valuesLength - offset;
                    } else {
                        offset = 0;
                        locationJ = valuesLength;
                    }
                }

                if (offset >= 0 && locationJ > 0 && start < 1) {
                    if (offset == 0 && locationJ == valuesLength) {
                        dataArray = values;
                    } else {
                        dataArray = new char[locationJ];
                        AppHelper.memCpy(dataArray, 0, values, offset, locationJ);
                    }
                } else {
                    dataArray = values;
                }
            } else {
                dataArray = values;
            }
        }

        return dataArray;
    }

    public final void appendText(char[] appendBuffer, int[] cursor, char[] bytes, int maxLen) {
        int bytesLen = AppHelper.strLen(bytes);
        if (maxLen > bytesLen) {
            maxLen = bytesLen;
        }

        // At the start of a line, leading line breaks of the text are skipped.
        int iOff = 0;
        if (cursor[0] > 0 && appendBuffer[cursor[0] - 1] == 13 || cursor[0] == 0) {
            while (true) {
                if (iOff >= maxLen) {
                    break;
                }
                if (bytes[iOff] != 767 && bytes[iOff] != 13) {
                    break;
                }
                ++iOff;
            }
        }

        int length = maxLen - iOff & 255;
        if (length > 0) {
            if (length > 129) {
                length = 129;
            }

            char[] data2nparse = unescape(bytes, iOff, length);
            if (data2nparse != null) {
                if (AppHelper.lastIndexOf(data2nparse, 0, data2nparse.length, '\r') >= 0) {
                    store.keywordNewLine = true;
                }

                AppHelper.memCpy(appendBuffer, cursor[0], data2nparse, 0, data2nparse.length);
                cursor[0] += data2nparse.length;
            }
        }

    }

    // Splits src[startA, endB) by the keys of one group; returns 0 on failure, 2 when nothing was emitted.
    public final int matchGroup(ProtoFormat format, int refIdx, int[] cursor, int startA, int endB, char[] src, char[] dst, int depth) {
        int[] startHolder = new int[2];
        int[] counterHolder = new int[2];
        int[] resultCursor = {cursor[0], 0};
        startHolder[0] = startA;
        startHolder[1] = 0;
        int savedCursor = resultCursor[0];
        counterHolder[0] = 0;
        counterHolder[1] = 1;
        appendBuffer(null, 0, 0);

        char[][][] groupKeys = format.groupKeys;
        int keyBits = 0;
        for (int idx = 0; idx < format.groupSizes[refIdx]; ++idx) {
            keyBits |= AppHelper.strLen(groupKeys[refIdx][idx]);
            if (keyBits > 0) {
                break;
            }
        }

        int[][] groupFlags = format.groupFlags;
        char[][][] groupLabels = format.groupLabels;
        int[][] groupCapture = format.groupCapture;
        int[][] groupTypes = format.groupTypes;
        char[][][] groupNames = format.groupNames;
        int[] groupSizes = format.groupSizes;
        int endP;
        if (keyBits > 0) {
            int pass = 0;
            endP = startA;
            while (endP < endB) {
                int[] subCursor = {resultCursor[0], 0};
                int segCount = counterHolder[0];
                int lastStart = startHolder[0];
                int maxSearch = endB - endP;
                if (256 >= maxSearch) {
                    maxSearch = 256;
                }

                boolean pickLabels;
                if (multiValueLabels && groupSizes[refIdx] >= 10) {
                    pickLabels = true;
                } else {
                    pickLabels = false;
                }

                int i = 0;
                keys:
                while (true) {
                    int nextStart;
                    if (i < groupSizes[refIdx]) {
                        int klen = AppHelper.strLen(groupKeys[refIdx][i]);
                        if (klen > 3) {
                            klen = 3;
                        }

                        if (klen > 0) {
                            char[] segment = unescape(groupKeys[refIdx][i], 0, klen);
                            if (segment == null) {
                                ++i;
                                continue;
                            }

                            int[] cursor2;
                            while (true) {
                                cursor2 = bufferPos;
                                if (endP >= endB) {
                                    nextStart = lastStart;
                                    break;
                                }
                                if (AppHelper.memCmp(src, endP, segment, 0, klen) != 0) {
                                    ++endP;
                                    continue;
                                }

                                int subGroup = (groupFlags[refIdx][i] >> 4) & 15;
                                if (subGroup > 0 && nesting == 0) {
                                    nesting = 1;
                                    appendText(buffer, cursor2, groupLabels[refIdx][i], 129);
                                    appendBuffer(null, 0, 0);
                                    if (matchGroup(format, subGroup - 1, subCursor, lastStart, endP, src, dst, 1) == 0) {
                                        nesting = 0;
                                        endP = 0;
                                        break keys;
                                    }
                                    nesting = 0;
                                } else {
                                    char[] label = groupLabels[refIdx][i];
                                    if (pickLabels) {
                                        label = pickSegment(label, pass);
                                    }

                                    emit(format, subCursor, label, groupFlags[refIdx][i], groupCapture[refIdx][i], groupTypes[refIdx][i], lastStart, endP, src, groupNames[refIdx][i]);
                                }

                                nextStart = endP + 1;
                                ++segCount;
                                int size = groupSizes[refIdx];
                                if (segCount >= size) {
                                    segCount -= size;
                                }
                                endP = nextStart;
                                break;
                            }

                            if (lastStart != nextStart) {
                                lastStart = nextStart;
                                ++i;
                                continue;
                            }

                            int matchedK = endP - nextStart;
                            if (endP > nextStart) {
                                if (depth > 0 && nestedMatch) {
                                    int subGroup = (groupFlags[refIdx][i] >> 4) & 15;
                                    if (subGroup > 0 && nesting == 0) {
                                        nesting = 1;
                                        appendText(buffer, cursor2, groupLabels[refIdx][i], 129);
                                        appendBuffer(null, 0, 0);
                                        if (matchGroup(format, subGroup - 1, subCursor, nextStart, endP, src, dst, 1) == 0) {
                                            nesting = 0;
                                            endP = 0;
                                            break;
                                        }
                                        nesting = 0;
                                    } else {
                                        char[] label = groupLabels[refIdx][i];
                                        if (pickLabels) {
                                            label = pickSegment(label, pass);
                                        }

                                        emit(format, subCursor, label, groupFlags[refIdx][i], groupCapture[refIdx][i], groupTypes[refIdx][i], nextStart, endP, src, groupNames[refIdx][i]);
                                    }

                                    ++endP;
                                    segCount = 0;
                                    nextStart = endP;
                                } else if (nesting == 0 && matchedK >= maxSearch) {
                                    subCursor[0] = writeValue(format, matchedK, 0, 0, src, nextStart, null);
                                }
                            }
                        } else {
                            nextStart = lastStart;
                        }
                    } else {
                        nextStart = lastStart;
                    }

                    counterHolder[0] = segCount;
                    resultCursor[0] = subCursor[0];
                    startHolder[0] = nextStart;
                    break;
                }

                if (endP == startA) {
                    break;
                }

                savedCursor = resultCursor[0];
                ++pass;
            }
        } else {
            endP = 0;
        }

        int limit = endP > endB ? endB : endP;
        int size = groupSizes[refIdx];
        int count;
        if (size > 0 && (count = counterHolder[0]) > 0 && (count % size == 0 || depth == 1 && (count + 1) % size == 0)) {
            int last = size - 1;
            emit(format, resultCursor, groupLabels[refIdx][last], groupFlags[refIdx][last], groupCapture[refIdx][last], groupTypes[refIdx][last], startHolder[0], limit, src, groupNames[refIdx][last]);
        } else {
            resultCursor[0] = savedCursor;
            cursor[0] = savedCursor;
            if (nesting == 0) {
                return 2;
            }
        }

        cursor[0] = resultCursor[0];
        return 1;
    }

    // Splits the decoded record into sections by their keys and renders them into the buffer; returns 1 on success.
    public final int parse(char[] rawRecord, ProtoFormat format) {
        int[] cursor = new int[2];
        store = new KeywordStore();
        if (format != null && rawRecord != null) {
            // The print settings BaseApplication.initOrderFormat copied into the format.
            char[] delimiter = lineDelimiter = format.sizeChars;
            int decodeFlags = format.level;
            renderMode = format.count;
            timestampMode = format.flagA;
            timeFormat = format.type;
            dateFormat = format.mode;
            multiValueLabels = format.flagB;
            nestedMatch = format.flagC;
            dateSeparator = format.headerTitle;
            int count = format.sectionInfo & 15;
            parsed = false;
            if (count == 0) {
                return 0;
            }

            currentSection = 0;
            char[] clipRecord = StorageUtils.formatLineBreaks(rawRecord, delimiter, decodeFlags, (decodeFlags & 2) <= 0);
            bufferPos[0] = 0;
            bufferPos[1] = 0;
            AppHelper.clear(notes, notes.length);
            if (clipRecord == null) {
                return 0;
            }

            nesting = 0;
            stampText = "";
            primaryValue = "";
            captureLabel = "";
            captureValue = "";
            shortField = "";
            optionField = "";
            extraField = "";
            infoField = "";
            plainField = "";
            cursor[0] = 0;
            cursor[1] = 1;
            int length = clipRecord.length;
            parsed = true;
            int minGap;
            if (256 < length) {
                minGap = length;
            } else {
                minGap = 256;
            }

            currentSection = 255;
            char[] dataPair = buffer;
            if (timestampMode == 1) {
                dataPair[bufferPos[0]++] = ' ';
                dataPair[bufferPos[0]++] = ' ';
                long now = System.currentTimeMillis();
                char[] timeChars;
                String shortTime;
                if (timeFormat == 1) {
                    timeChars = DateFormatter.format("hh:mm:ss a", now).toCharArray();
                    shortTime = DateFormatter.format("hh:mm a", now);
                } else {
                    timeChars = DateFormatter.format("HH:mm:ss", now).toCharArray();
                    shortTime = DateFormatter.format("HH:mm", now);
                }

                char[] dateChars;
                if (dateFormat == 0) {
                    dateChars = DateFormatter.format("yyyy-MM-dd", now).toCharArray();
                } else if (dateFormat == 1) {
                    dateChars = DateFormatter.format("MM-dd-yyyy", now).toCharArray();
                } else {
                    dateChars = DateFormatter.format("dd-MM-yyyy", now).toCharArray();
                }

                String dateText = String.valueOf(dateChars);
                String createDate = !TextUtils.isEmpty(dateSeparator) ? dateText.replace("-", dateSeparator) : dateText;
                store.put("CreateTime", shortTime);
                store.put("CreateDate", createDate);
                AppHelper.memCpy(dataPair, bufferPos[0], dateChars, 0, dateChars.length);
                bufferPos[0] += dateChars.length;
                dataPair[bufferPos[0]++] = ' ';
                AppHelper.memCpy(dataPair, bufferPos[0], timeChars, 0, timeChars.length);
                bufferPos[0] += timeChars.length;
                dataPair[bufferPos[0]++] = '\r';
            }

            int pos = 0;
            int segStart = 0;
            int matched = 0;
            int stop = 0;
            for (int index = 0; index < count; ++index) {
                char[][] sectionKeys = format.sectionKeys;
                int keyLen = AppHelper.strLen(sectionKeys[index]);
                if (keyLen > 9) {
                    keyLen = 9;
                }

                if (keyLen > 0) {
                    char[] key = sectionKeys[index];
                    int searchEnd = length >= pos + keyLen ? length - keyLen + 1 : pos;
                    char[][] names = format.sectionNames;
                    char[] groupEnabled = format.groupEnabled;
                    int[] flags = format.sectionFlags;
                    char[][] labels = format.sectionLabels;
                    int segEnd;
                    while (true) {
                        if (pos >= searchEnd) {
                            segEnd = segStart;
                            break;
                        }
                        // The first section key has to appear near the start of the record.
                        if (index == 0 && pos > 30) {
                            segEnd = segStart;
                            stop = 1;
                            break;
                        }
                        if (AppHelper.memCmp(clipRecord, pos, key, 0, keyLen) != 0) {
                            ++pos;
                            continue;
                        }

                        int sectionFlag = flags[index];
                        int group = (sectionFlag >> 4) & 15;
                        int matchPos;
                        handled:
                        {
                            if (group > 0) {
                                int groupIdx = group - 1;
                                if (groupEnabled[groupIdx] > '\0') {
                                    nesting = 0;
                                    if (currentSection != index) {
                                        currentSection = index;
                                        appendText(buffer, bufferPos, labels[index], 129);
                                        appendBuffer(null, 0, 0);
                                    }

                                    matchPos = pos;
                                    int subCase = matchGroup(format, groupIdx, cursor, segStart, matchPos, clipRecord, notes, 1);
                                    if (subCase == 0) {
                                        parsed = false;
                                        return 0;
                                    }

                                    if (subCase == 2) {
                                        pos = matchPos + 1;
                                        ++matched;
                                        segEnd = matchPos + keyLen;
                                        break;
                                    }
                                    break handled;
                                }
                            }

                            matchPos = pos;
                            int captureOnly = sectionFlag & 1;
                            int[] capture = format.sectionCapture;
                            if (captureOnly > 0) {
                                if (capture[index] > 0) {
                                    int resultLen = matchPos - segStart;
                                    if (resultLen > 0) {
                                        char[] value = new char[resultLen];
                                        AppHelper.memCpy(value, 0, clipRecord, segStart, resultLen);
                                        captureValue = String.valueOf(value);
                                        store.put(names[index], value);
                                        int labelLen = AppHelper.strLen(labels[index]);
                                        if (labelLen > 0) {
                                            char[] keyTypeName = new char[labelLen];
                                            AppHelper.memCpy(keyTypeName, 0, labels[index], 0, labelLen);
                                            captureLabel = String.valueOf(keyTypeName);
                                        }
                                    }
                                } else if (matchPos - segStart > 0) {
                                    appendNote(notes, clipRecord, labels[index], segStart, matchPos, names[index]);
                                }
                            } else {
                                int[] types = format.sectionTypes;
                                if (currentSection != index) {
                                    currentSection = index;
                                    if (matchPos - segStart <= 0 && types[index] != 5) {
                                        char[] keyTypeName = labels[index];
                                        int last = bufferPos[0];
                                        if (last != 0) {
                                            --last;
                                            // Only the leading line break of the label is written for an empty value.
                                            if (buffer[last] != '\r' && captureOnly == 0) {
                                                char first = keyTypeName[0];
                                                int contentLen1;
                                                if (first == 767 && keyTypeName[1] == '\r') {
                                                    contentLen1 = 2;
                                                } else if (first == '\r') {
                                                    contentLen1 = 1;
                                                } else {
                                                    contentLen1 = 0;
                                                }

                                                if (contentLen1 > 0) {
                                                    char[] data2nparse = unescape(keyTypeName, 0, contentLen1);
                                                    int copied;
                                                    if (data2nparse != null) {
                                                        copied = data2nparse.length;
                                                        AppHelper.memCpy(buffer, bufferPos[0], data2nparse, 0, copied);
                                                    } else {
                                                        copied = 0;
                                                    }

                                                    bufferPos[0] += copied;
                                                }
                                            }
                                        }

                                        appendBuffer(null, 0, 0);
                                    } else {
                                        appendText(buffer, bufferPos, labels[index], 129);
                                        appendBuffer(null, 0, 0);
                                    }
                                }

                                int valueLen = matchPos - segStart;
                                writeValue(format, valueLen, types[index], flags[index], clipRecord, segStart, names[index]);
                                appendBuffer(null, 0, 0);
                                if (capture[index] > 0 && valueLen > 0) {
                                    char[] value = new char[valueLen];
                                    AppHelper.memCpy(value, 0, clipRecord, segStart, valueLen);
                                    primaryValue = String.valueOf(value);
                                }
                            }
                        }

                        pos = matchPos + 1;
                        ++matched;
                        segEnd = matchPos + keyLen;
                        break;
                    }

                    if (segStart == segEnd) {
                        if (stop == 1) {
                            break;
                        }

                        int group = (flags[index] >> 4) & 15;
                        if (group > 0) {
                            int groupIdx = group - 1;
                            if (groupEnabled[groupIdx] > '\0') {
                                nesting = 0;
                                if (currentSection != index) {
                                    currentSection = index;
                                    appendText(buffer, bufferPos, labels[index], 129);
                                    appendBuffer(null, 0, 0);
                                }

                                if (matchGroup(format, groupIdx, cursor, segEnd, pos, clipRecord, notes, 0) == 0) {
                                    parsed = false;
                                    return 0;
                                }
                                break;
                            }
                        }

                        int gap = pos - segEnd;
                        if (pos > segEnd && gap >= minGap) {
                            if (currentSection != index) {
                                currentSection = index;
                                appendText(buffer, bufferPos, labels[index], 129);
                                appendBuffer(null, 0, 0);
                            }

                            cursor[0] = writeValue(format, gap, 0, 0, clipRecord, segEnd, names[index]);
                        }
                        break;
                    }

                    segStart = segEnd;
                }
            }

            // Not every section was found: the rest of the record is copied as it is.
            if (matched != count) {
                int bufferLen = AppHelper.strLen(buffer);
                parsed = true;
                if (matched < 3) {
                    cursor[0] = 0;
                    parsed = false;
                }

                int consumed = cursor[0];
                if (length > consumed) {
                    appendBuffer(clipRecord, consumed, length - consumed);
                    cursor[0] = bufferLen + length - cursor[0];
                }

                matched = count;
            }

            if (matched == count) {
                if ((cursor[0] = bufferPos[0]) < 1) {
                    cursor[0] = 1;
                    buffer[0] = '\r';
                }

                char[] out = buffer;
                int end = cursor[0];
                if (out[end - 1] != '\r') {
                    cursor[0] = end + 1;
                    out[end] = '\r';
                }

                out[cursor[0]] = '\0';
                return 1;
            }

            parsed = false;
            return 0;
        }

        return 0;
    }

    public final void appendNote(char[] target, char[] source, char[] label, int start, int end, char[] key) {
        int[] cursor = new int[2];
        cursor[1] = 0;
        int dataLen = AppHelper.strLen(target);
        cursor[0] = dataLen;
        if (dataLen != 0 && target[dataLen - 1] != 13) {
            int next = dataLen + 1;
            if (next <= 512) {
                target[dataLen] = 13;
                cursor[0] = next;
            }
        }

        appendText(target, cursor, label, 512);
        dataLen = AppHelper.strLen(target);
        cursor[0] = dataLen;
        int len = end - start;
        if (512 - dataLen > len) {
            AppHelper.memCpy(target, dataLen, source, start, len);
        }

        target[511] = 0;
        store.put(key, source, start, len);
    }

    public final void emit(ProtoFormat format, int[] cursor, char[] fieldBytes, int mode, int dLen, int nameSel, int prevEnd, int eIdx, char[] src, char[] key) {
        int length = eIdx - prevEnd;
        int[] cursor2 = bufferPos;
        if (length > 0 || nameSel == 5) {
            if ((mode & 1) > 0 && nameSel != 8 && nameSel != 9 && nameSel != 10) {
                if (dLen == 0) {
                    appendNote(notes, src, fieldBytes, prevEnd, eIdx, key);
                }
            } else {
                int fieldLen = AppHelper.strLen(fieldBytes);
                char[] suffix = null;
                // A label of the form "prefix^label[^suffix]" puts the prefix after the last line break.
                if (AppHelper.indexOf(fieldBytes, 0, fieldLen, '^') > 0) {
                    char[] replaceBuffer = new char[fieldLen];
                    AppHelper.memCpy(replaceBuffer, fieldLen, fieldBytes);
                    String parromBts = String.valueOf(replaceBuffer);
                    String[] flds = parromBts.split("\\^");
                    if (flds.length == 2 || flds.length == 3) {
                        char[] passedtemp = flds[0].toCharArray();
                        char[] s_pass = unescape(passedtemp, 0, passedtemp.length);
                        if (s_pass != null && s_pass.length > 0) {
                            char[] temp = buffer;
                            int start = cursor2[0];
                            int total = 129;
                            if (cursor2[0] > 129) {
                                start = cursor2[0] - 129;
                            } else {
                                total = start;
                                start = 0;
                            }

                            int cr = AppHelper.lastIndexOf(temp, start, total, '\r');
                            int crHard = start + total;
                            if (cr > 0 && start + cr + 1 < crHard) {
                                int moveStart = start + cr + 1;
                                int nToCopy = crHard - moveStart;
                                char[] toCopy = new char[nToCopy];
                                AppHelper.memCpy(toCopy, 0, temp, moveStart, nToCopy);
                                cursor2[0] = moveStart;
                                AppHelper.memCpy(temp, moveStart, s_pass, 0, s_pass.length);
                                cursor2[0] += s_pass.length;
                                AppHelper.memCpy(temp, cursor2[0], toCopy, 0, nToCopy);
                                cursor2[0] += nToCopy;
                            }

                            appendBuffer(null, 0, 0);
                        }

                        fieldBytes = flds[1].toCharArray();
                        if (flds.length == 3) {
                            suffix = flds[2].toCharArray();
                        }
                    }
                }

                appendText(buffer, bufferPos, fieldBytes, 129);
                appendBuffer(null, 0, 0);
                writeValue(format, length, nameSel, mode, src, prevEnd, key);
                appendBuffer(null, 0, 0);
                if (suffix != null && suffix.length > 0) {
                    appendText(buffer, bufferPos, suffix, 129);
                    appendBuffer(null, 0, 0);
                }

                if (dLen > 0 && length > 0) {
                    char[] postBuffer = new char[length];
                    AppHelper.memCpy(postBuffer, 0, src, prevEnd, length);
                    primaryValue = String.valueOf(postBuffer);
                }
            }
        }

        cursor[0] = bufferPos[0];
    }

    // Expands the line delimiter and the escape sequences of a template text into control characters.
    public final char[] unescape(char[] inputChars, int offset, int count) {
        char[] ret = null;
        if (count >= 1 && inputChars != null) {
            if (count < 1) {
                return ret;
            }

            StringBuilder sBits = new StringBuilder();
            int dCount = 0;
            if (lineDelimiter != null) {
                if (lineDelimiter.length != 1 || lineDelimiter[0] >= '\n') {
                    ret = lineDelimiter;
                }

                dCount = lineDelimiter.length;
            }

            for (int i = offset; i < offset + count; ++i) {
                char val = inputChars[i];
                if (ret != null && i + dCount <= offset + count && AppHelper.memCmp(inputChars, i, ret, 0, dCount) == 0) {
                    i += dCount - 1;
                    sBits.append('\r');
                } else if (val == '/' && i + 1 < offset + count && inputChars[i + 1] == 'r') {
                    sBits.append('\u02ff');
                    sBits.append('\r');
                    ++i;
                } else if (val == '/' && i + 1 < offset + count && inputChars[i + 1] == 'b') {
                    sBits.append('\u02fe');
                    ++i;
                } else if (val == '/' && i + 1 < offset + count && inputChars[i + 1] == '-') {
                    char lastChar = '\u0000';
                    int cAppend = sBits.length();
                    if (cAppend > 0) {
                        char[] blah = new char[6];
                        sBits.getChars(cAppend - 1, cAppend, blah, 0);
                        lastChar = blah[0];
                    }

                    if (cAppend == 0 || cAppend > 0 && lastChar != '\r') {
                        sBits.append('\r');
                    }

                    for (int dash = 0; dash < 32; ++dash) {
                        sBits.append('-');
                    }

                    sBits.append('\r');
                    ++i;
                } else if (val == '\\' && i + 1 < offset + count && inputChars[i + 1] == 's') {
                    sBits.append('\u02ff');
                    ++i;
                } else if (val == '\\' && i + 1 < offset + count && inputChars[i + 1] == 'r') {
                    sBits.append('\r');
                    ++i;
                } else if (val == '\\' && i + 1 < offset + count && inputChars[i + 1] == 'a') {
                    sBits.append(' ');
                    ++i;
                } else if (val == '\\' && i + 1 < offset + count) {
                    switch (inputChars[i + 1]) {
                        case '0':
                            sBits.append('\u02ef');
                            ++i;
                            break;
                        case '1':
                            sBits.append('\u02f0');
                            ++i;
                            break;
                        case '2':
                            sBits.append('\u02f1');
                            ++i;
                            break;
                        case '3':
                            sBits.append('\u02f2');
                            ++i;
                            break;
                        case '4':
                            sBits.append('\u02f3');
                            ++i;
                            break;
                        case '5':
                            sBits.append('\u02f4');
                            ++i;
                            break;
                        case 'B':
                            sBits.append('\u02fd');
                            ++i;
                            break;
                        case 'H':
                            sBits.append('\u02fc');
                            ++i;
                            break;
                        case 'I':
                            sBits.append('\u02f7');
                            ++i;
                            break;
                        case 'M':
                            sBits.append('\u02f9');
                            ++i;
                            break;
                        case 'R':
                            sBits.append('\u02fa');
                            ++i;
                            break;
                        case 'T':
                            sBits.append('\u02fb');
                            ++i;
                            break;
                        case 'v':
                            sBits.append('\u02f8');
                            ++i;
                            break;
                        default:
                            if (inputChars[i + 1] == '-' && i + 3 < offset + count && inputChars[i + 2] == '\\' && inputChars[i + 3] == 'r') {
                                char prevChar = '\u0000';
                                int builderLen = sBits.length();
                                if (builderLen > 0) {
                                    char[] lastChars = new char[6];
                                    sBits.getChars(builderLen - 1, builderLen, lastChars, 0);
                                    prevChar = lastChars[0];
                                }

                                if (builderLen == 0 || builderLen > 0 && prevChar != '\r') {
                                    sBits.append('\r');
                                }

                                for (int dash = 0; dash < 32; ++dash) {
                                    sBits.append('-');
                                }

                                sBits.append('\r');
                                ++i;
                                ++i;
                                ++i;
                                break;
                            } else if (inputChars[i + 1] != 'b' || i + 3 >= offset + count || inputChars[i + 2] != '\\' || inputChars[i + 3] != 'r') {
                                sBits.append(val);
                                break;
                            } else {
                                sBits.append('\u02fe');
                                ++i;
                                ++i;
                                ++i;
                                break;
                            }
                    }
                } else {
                    sBits.append(val);
                }
            }

            ret = sBits.toString().toCharArray();
        }

        return ret;
    }

    public final String getLastText() {
        if (primaryValue == null || primaryValue.isEmpty()) {
            primaryValue = captureValue;
        }

        return primaryValue;
    }

    public final String buildOutput() {
        int length = bufferPos[0];
        char[] imgData = new char[length];
        AppHelper.memCpy(imgData, length, buffer);

        XmlElement newField = new XmlElement();
        String out = ViewHelper.formatMarkupText(newField, imgData, renderMode) + store.toXml();

        char[] ds = notes;
        int sLength = AppHelper.strLen(ds);
        String varOut;
        if (sLength > 0) {
            char[] postBuffer = new char[sLength];
            AppHelper.memCpy(postBuffer, sLength, ds);
            varOut = String.valueOf(postBuffer);
        } else {
            varOut = "";
        }

        if (primaryValue == null || primaryValue.isEmpty()) {
            primaryValue = captureValue;
        }

        return XmlElement.toXml(primaryValue, captureLabel, captureValue, stampText, shortField, optionField, extraField, infoField, plainField, out, varOut, remark, status, trailer);
    }

    // Appends to the output buffer and keeps some free room at its end.
    public final void appendBuffer(char[] src, int off, int len) {
        int[] cursor = bufferPos;
        if (src != null && len >= 1) {
            if (len + cursor[0] > capacity) {
                do {
                    capacity += 16384;
                } while (len + cursor[0] > capacity);
                char[] timg = new char[capacity];
                AppHelper.memCpy(timg, cursor[0], buffer);
                buffer = timg;
            }

            AppHelper.memCpy(buffer, cursor[0], src, off, len);
            cursor[0] += len;
            if (cursor[0] > capacity - 378) {
                capacity += 16384;
                char[] timg = new char[capacity];
                AppHelper.memCpy(timg, cursor[0], buffer);
                buffer = timg;
            }

            buffer[cursor[0]] = 0;
        } else {
            if (cursor[0] > capacity - 378) {
                capacity += 16384;
                char[] timg = new char[capacity];
                AppHelper.memCpy(timg, cursor[0], buffer);
                buffer = timg;
            }

            buffer[cursor[0]] = 0;
        }

    }

    public final void setRequestStamps(String reqTime, String reqDate) {
        store.put("ReqTime", reqTime);
        store.put("ReqDate", reqDate);
    }

    // Writes one field value by its type; values not handled here are copied unchanged.
    public final int writeValue(ProtoFormat format, int length, int type, int flags, char[] source, int start, char[] key) {
        int marked = flags & 2;
        int handled = 1;
        if (length < 1) {
            return 0;
        }

        if (marked > 0) {
            appendBuffer(String.valueOf('\u02fa').toCharArray(), 0, 1);
        }

        int maxText = 61;
        found:
        switch (type) {
            case 1:
                for (int entry = 0; entry < 11; ++entry) {
                    char[] pattern = format.keyMappings[entry].pattern;
                    int patternLen = AppHelper.strLen(pattern);
                    if (patternLen > 6) {
                        patternLen = 6;
                    }

                    if (patternLen > 0 && AppHelper.memCmp(source, start, pattern, 0, patternLen) == 0) {
                        int textIndex = format.keyMappings[entry].textIndex;
                        char[] text = format.mappedTexts[textIndex];
                        int textLen = AppHelper.strLen(text);
                        char[] local_value = unescape(text, 0, textLen <= 61 ? textLen : maxText);
                        if (local_value != null) {
                            appendBuffer(local_value, 0, local_value.length);
                            store.put(key, local_value);
                        }

                        handled = 1;
                        break found;
                    }
                }
                handled = 0;
                break;
            case 2:
                handled = 0;
                for (int offset = 0; offset < length; ++offset) {
                    int entry = 0;
                    while (entry < 21) {
                        char[] pattern = format.inlineMappings[entry].pattern;
                        int patternLen = AppHelper.strLen(pattern);
                        if (patternLen > 6) {
                            patternLen = 6;
                        }

                        char[] data_to_test = unescape(pattern, 0, patternLen);
                        int testLen;
                        if (data_to_test != null) {
                            testLen = data_to_test.length;
                        } else {
                            testLen = 0;
                        }

                        if (testLen <= 0 || AppHelper.memCmp(source, offset + start, data_to_test, 0, testLen) != 0) {
                            ++entry;
                            continue;
                        }

                        int textIndex = format.inlineMappings[entry].textIndex;
                        char[] text = format.mappedTexts[textIndex];
                        int textLen = AppHelper.strLen(text);
                        if (textLen > 61) {
                            textLen = 61;
                        }

                        char[] local_value = unescape(text, 0, textLen);
                        if (local_value != null) {
                            appendBuffer(local_value, 0, local_value.length);
                            store.put(key, local_value);
                        }

                        ++offset;
                        handled = 1;
                        break;
                    }
                }
                break;
            case 3: {
                char[] data_to_test = new char[length];
                AppHelper.memCpy(data_to_test, 0, source, start, length);
                if ((stampText = String.valueOf(data_to_test)).indexOf(10) == -1 && stampText.indexOf(13) == -1) {
                    handled = 0;
                    break;
                }

                // Keeps only the first time and date found in the lines.
                String text = stampText;
                if (text != null && !text.isEmpty()) {
                    String[] lines = text.split("\r\n|\n|\r");
                    Pattern timePattern = Pattern.compile("(\\d{1,2}:\\d{1,2})(?::\\d{1,2})?(\\s*[aApP][mM])?");
                    Pattern datePattern = Pattern.compile("\\d{1,4}[-/]\\d{1,2}[-/]\\d{1,4}");
                    String date = null;
                    String time = null;
                    for (String line : lines) {
                        Matcher timeMatcher = timePattern.matcher(line);
                        Matcher dateMatcher = datePattern.matcher(line);
                        boolean timeFound = timeMatcher.find();
                        if (dateMatcher.find() && date == null) {
                            date = dateMatcher.group();
                        }

                        if (timeFound && time == null) {
                            time = timeMatcher.group(1);
                            if (timeMatcher.group(2) != null) {
                                String meridiem = timeMatcher.group(2);
                                if (!TextUtils.isEmpty(meridiem)) {
                                    time = BarcodeFormats.builderOf(StringUtils.concat(time, " ")).append(meridiem.trim()).toString();
                                }
                            }
                        }

                        if (time != null && date != null) {
                            break;
                        }
                    }

                    if (time != null && date != null) {
                        text = StringUtils.concat(time, " ", date);
                    } else if (time != null) {
                        text = time;
                    } else if (date != null) {
                        text = date;
                    }
                } else {
                    text = "";
                }

                stampText = text;
                handled = 0;
                break;
            }
            case 4: {
                char[] data_to_test = new char[length];
                AppHelper.memCpy(data_to_test, 0, source, start, length);
                store.put(key, data_to_test);
                break;
            }
            case 6: {
                char[] data_to_test = new char[length];
                AppHelper.memCpy(data_to_test, 0, source, start, length);
                infoField = String.valueOf(data_to_test);
                store.put(key, data_to_test);
                break;
            }
            case 7: {
                char[] data_to_test = new char[length];
                AppHelper.memCpy(data_to_test, 0, source, start, length);
                plainField = String.valueOf(data_to_test);
                break;
            }
            case 8: {
                int copyLen;
                if (length >= 20) {
                    copyLen = 19;
                } else {
                    copyLen = length;
                }

                char[] data_to_test = new char[copyLen];
                AppHelper.memCpy(data_to_test, 0, source, start, copyLen);
                shortField = String.valueOf(data_to_test);
                handled = flags & 1;
                if (handled != 0) {
                    store.put(key, data_to_test);
                }
                break;
            }
            case 9: {
                char[] data_to_test = new char[length];
                AppHelper.memCpy(data_to_test, 0, source, start, length);
                optionField = String.valueOf(data_to_test);
                handled = flags & 1;
                if (handled != 0) {
                    store.put(key, data_to_test);
                }
                break;
            }
            case 10: {
                char[] data_to_test = new char[length];
                AppHelper.memCpy(data_to_test, 0, source, start, length);
                extraField = String.valueOf(data_to_test);
                handled = flags & 1;
                if (handled != 0) {
                    store.put(key, data_to_test);
                }
                break;
            }
            default:
                handled = 0;
                break;
        }

        if (handled == 0) {
            store.put(key, source, start, length);
            appendBuffer(source, start, length);
        }

        return bufferPos[0];
    }
}

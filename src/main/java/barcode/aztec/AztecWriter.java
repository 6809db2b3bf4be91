/*
 * Encodes a string as an Aztec barcode bit matrix. The text becomes Latin-1 bytes, and a list of
 * candidate encoding states is advanced byte by byte. At each byte, punctuation pairs, mode
 * latches, shifts and binary-shift runs are offered as alternatives. The token chain of the best
 * final state is written out as bits. The smallest compact or full symbol that fits the data plus
 * an error-correction estimate is chosen. The data is then split into stuffed words, and the
 * layers, mode message and reference grid are drawn before the matrix is scaled into the output.
 */
package barcode.aztec;

import app.measurement.FileComparator;
import bitset.BitMatrix;
import bitset.BitVector;
import codec.aztec.AztecEncoder;
import codec.aztec.BaseBlock;
import codec.aztec.EncodingState;
import codec.aztec.HighLevelEncoder;
import encoding.BarcodeWriter;
import barcode.BarcodeFormats;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class AztecWriter implements BarcodeWriter {
	/**
	 * Latin-1 maps each char to one byte, so text positions equal byte positions, and chars
	 * outside it become the charset's replacement byte.
	 */
	public static final Charset charset = Charset.forName("ISO-8859-1");

	@Override
	public final BitMatrix encode(String contents, int format, int width, int height, Map map) {
		// Only format 1 is accepted; any other value fails before any encoding starts.
		if (format != 1) {
			throw new IllegalArgumentException("Can only encode AZTEC, but got ".concat(BarcodeFormats.nameOf(format)));
		}
		byte[] bytes = contents.getBytes(charset);
		HighLevelEncoder highLevelEncoder = new HighLevelEncoder(bytes);
		// The search starts from one state, and each step replaces the list with every extension
		// of every state.
		List states = Collections.singletonList(EncodingState.INITIAL_STATE);
		int index = 0;
		byte[] text;
		while (true) {
			text = highLevelEncoder.text;
			if (index >= text.length) {
				break;
			}
			int nextIndex = index + 1;
			// At the last byte the look-ahead is 0, which matches no pair, so a pair never reads
			// past the end.
			byte nextChar = nextIndex < text.length ? text[nextIndex] : 0;
			byte currentChar = text[index];
			// CR LF, ". ", ", " and ": " can be encoded as a single punctuation pair
			int pairCode;
			switch (currentChar) {
				case 13:
					pairCode = nextChar == 10 ? 2 : 0;
					break;
				case 44:
					pairCode = nextChar == 32 ? 4 : 0;
					break;
				case 46:
					pairCode = nextChar == 32 ? 3 : 0;
					break;
				case 58:
					pairCode = nextChar == 32 ? 5 : 0;
					break;
				default:
					pairCode = 0;
					break;
			}
			if (pairCode > 0) {
				LinkedList linkedList = new LinkedList<>();
				for (EncodingState state : (List<EncodingState>) states) {
					// Any open binary-shift run is closed at index before the pair is written. The
					// pair can be reached by a latch into mode 4, the table the pair code is
					// written in, or by a one-code shift into it when the state is not already
					// there.
					EncodingState endBinaryShift = state.endBinaryShift(index);
					linkedList.add(endBinaryShift.latchAndAppend(4, pairCode));
					if (state.mode != 4) {
						linkedList.add(endBinaryShift.shiftAndAppend(4, pairCode));
					}
					// The period and comma pairs also get a two-code path through mode 2.
					if (pairCode == 3 || pairCode == 4) {
						linkedList.add(endBinaryShift.latchAndAppend(2, 16 - pairCode).latchAndAppend(2, 1));
					}
					// A state already inside a binary shift may instead add both bytes to that
					// run.
					if (state.binaryShiftCost > 0) {
						linkedList.add(state.addBinaryShift(index).addBinaryShift(nextIndex));
					}
				}
				states = HighLevelEncoder.simplify(linkedList);
				// Setting index to nextIndex, plus the index++ below, consumes both bytes of the
				// pair.
				index = nextIndex;
			} else {
				LinkedList linkedList2 = new LinkedList<>();
				for (EncodingState state2 : (List<EncodingState>) states) {
					// Masking with 0xff turns the signed byte into a value from 0 to 255 for the
					// CHAR_MAP lookup.
					char ch = (char) (text[index] & 0xff);
					int[][] charMap = HighLevelEncoder.CHAR_MAP;
					boolean charInCurrentTable = charMap[state2.mode][ch] > 0;
					EncodingState encodingState = null;
					int currentMode = state2.mode;
					for (int mode = 0; mode <= 4; mode++) {
						int charInMode = charMap[mode][ch];
						if (charInMode > 0) {
							if (encodingState == null) {
								encodingState = state2.endBinaryShift(index);
							}
							// A latch is offered when the byte is missing from the current table,
							// when it stays in the current mode, or when the target is mode 2. A
							// shift is offered only when the byte is missing and SHIFT_TABLE
							// allows that pair of modes.
							if (!charInCurrentTable || mode == currentMode || mode == 2) {
								linkedList2.add(encodingState.latchAndAppend(mode, charInMode));
							}
							if (!charInCurrentTable && HighLevelEncoder.SHIFT_TABLE[currentMode][mode] >= 0) {
								linkedList2.add(encodingState.shiftAndAppend(mode, charInMode));
							}
						}
					}
					// Binary shift stays an option when a run is open or the current table lacks
					// the byte, so a byte found in no table still yields a state.
					if (state2.binaryShiftCost > 0 || charMap[currentMode][ch] == 0) {
						linkedList2.add(state2.addBinaryShift(index));
					}
				}
				states = HighLevelEncoder.simplify(linkedList2);
			}
			index++;
		}
		EncodingState bestState = (EncodingState) Collections.min(states, new FileComparator(8));
		// collect the token chain in order, then write it out
		LinkedList tokens = new LinkedList<>();
		// Tokens link backward through previous, so addFirst rebuilds them in write order, and
		// endBinaryShift closes a run still open at the end.
		for (BaseBlock token = bestState.endBinaryShift(text.length).token; token != null; token = token.previous) {
			tokens.addFirst(token);
		}
		BitVector bits = new BitVector();
		Iterator iterator = tokens.iterator();
		while (iterator.hasNext()) {
			((BaseBlock) iterator.next()).appendTo(bits, text);
		}
		int bitCount = bits.bitCount;
		// Error correction is estimated as 33% of the data plus 11 bits: 100 data bits give 44, so
		// 144 bits must fit.
		int eccBits = bitCount * 33 / 100 + 11;
		int totalSizeBits = bitCount + eccBits;
		int[] wordSizes = AztecEncoder.EMPTY_WORDS;
		int wordSize = 0;
		BitVector stuffedBits = null;
		// find the smallest symbol (compact up to 4 layers, then full) that fits the data
		for (int i = 0; i <= 32; i++) {
			boolean compact = i <= 3;
			int layers = compact ? i + 1 : i;
			// Compact with 1 layer holds (88 + 16) × 1 = 104 bits and with 2 layers 240, so the
			// 144-bit example fits on the second pass. Four layers are tried first as compact and
			// then as full.
			int totalBitsInLayer = ((compact ? 88 : 112) + (layers << 4)) * layers;
			if (totalSizeBits <= totalBitsInLayer) {
				int layerWordSize = wordSizes[layers];
				// Stuffing is redone only when the word size differs from the one used for the
				// last layer count tried.
				if (wordSize != layerWordSize) {
					// split into words, stuffing a bit where a word would be all ones or all zeros
					stuffedBits = new BitVector();
					int count = bits.bitCount;
					// mask has every bit set except the lowest; for 6-bit words it is 62, binary
					// 111110.
					int mask = (1 << layerWordSize) - 2;
					for (int j = 0; j < count; j += layerWordSize) {
						int word = 0;
						for (int k = 0; k < layerWordSize; k++) {
							int bitIndex = j + k;
							// Bits past the end of the data are padded with ones, and bits are
							// read most significant first.
							if (bitIndex >= count || bits.getBit(bitIndex)) {
								word |= 1 << layerWordSize - 1 - k;
							}
						}
						int masked = word & mask;
						// If the top bits are all ones, the word is written with its last bit 0.
						// If they are all zeros, it is written with its last bit 1. In both cases
						// j-- makes the next word start again at that last data bit; for example,
						// 111111 is written as 111110 and its sixth 1 begins the next word.
						if (masked == mask) {
							stuffedBits.appendBits(masked, layerWordSize);
						} else {
							if (masked != 0) {
								stuffedBits.appendBits(word, layerWordSize);
								continue;
							}
							stuffedBits.appendBits(word | 1, layerWordSize);
						}
						j--;
					}
					wordSize = layerWordSize;
				}
				// Capacity is rounded down to whole words.
				int usableBitsInLayers = totalBitsInLayer - totalBitsInLayer % wordSize;
				// Compact symbols must also fit in 64 words, the most that the 6-bit size field
				// below can state, while full symbols use an 11-bit field.
				if ((!compact || stuffedBits.bitCount <= wordSize << 6) && stuffedBits.bitCount + eccBits <= usableBitsInLayers) {
					BitVector messageBits = AztecEncoder.stuffBits(stuffedBits, totalBitsInLayer, wordSize);
					int messageSizeInWords = stuffedBits.bitCount / wordSize;
					BitVector modeMessage = new BitVector();
					BitVector modeBits;
					if (compact) {
						modeMessage.appendBits(layers - 1, 2);
						modeMessage.appendBits(messageSizeInWords - 1, 6);
						modeBits = AztecEncoder.stuffBits(modeMessage, 28, 4);
					} else {
						modeMessage.appendBits(layers - 1, 5);
						modeMessage.appendBits(messageSizeInWords - 1, 11);
						modeBits = AztecEncoder.stuffBits(modeMessage, 40, 4);
					}
					// A compact 1-layer symbol is 15 modules wide, and a full 4-layer one is 30
					// before grid lines are added.
					int baseMatrixSize = (compact ? 11 : 14) + (layers << 2);
					int[] alignmentMap = new int[baseMatrixSize];
					int matrixSize;
					if (compact) {
						for (int j = 0; j < baseMatrixSize; j++) {
							alignmentMap[j] = j;
						}
						matrixSize = baseMatrixSize;
					} else {
						// full symbols get reference grid lines every 16 modules
						int half = baseMatrixSize / 2;
						// Each 15 modules out from the centre add a grid column on each side: base
						// 46 has half 23, (23 − 1) / 15 = 1, so matrixSize is 2 + 47 = 49, and j /
						// 15 makes alignmentMap skip a column every 15 entries.
						matrixSize = (half - 1) / 15 * 2 + (baseMatrixSize + 1);
						int origCenter = matrixSize / 2;
						for (int j = 0; j < half; j++) {
							int offset = j / 15 + j;
							alignmentMap[half - j - 1] = origCenter - offset - 1;
							alignmentMap[half + j] = offset + origCenter + 1;
						}
					}
					BitMatrix matrix = new BitMatrix(matrixSize, matrixSize);
					int rowOffset = 0;
					for (int j = 0; j < layers; j++) {
						// Each layer is two modules thick and takes rowSize × 8 bits, rowSize × 2
						// per side. A compact 1-layer symbol has rowSize 13, which gives 104 bits
						// and matches its capacity above.
						int rowSize = (layers - j << 2) + (compact ? 9 : 12);
						for (int k = 0; k < rowSize; k++) {
							int columnOffset = k << 1;
							for (int l = 0; l < 2; l++) {
								// The four reads take the same offset into the four quarters of
								// the layer's bits, one quarter per side going round the symbol.
								if (messageBits.getBit(rowOffset + columnOffset + l)) {
									int layerOffset = j << 1;
									matrix.set(alignmentMap[layerOffset + l], alignmentMap[layerOffset + k]);
								}
								if (messageBits.getBit((rowSize << 1) + rowOffset + columnOffset + l)) {
									int layerOffset = j << 1;
									matrix.set(alignmentMap[layerOffset + k], alignmentMap[baseMatrixSize - 1 - layerOffset - l]);
								}
								if (messageBits.getBit((rowSize << 2) + rowOffset + columnOffset + l)) {
									int edge = baseMatrixSize - 1 - (j << 1);
									matrix.set(alignmentMap[edge - l], alignmentMap[edge - k]);
								}
								if (messageBits.getBit(rowSize * 6 + rowOffset + columnOffset + l)) {
									int layerOffset = j << 1;
									matrix.set(alignmentMap[baseMatrixSize - 1 - layerOffset - k], alignmentMap[layerOffset + l]);
								}
							}
						}
						rowOffset += rowSize << 3;
					}
					int center = matrixSize / 2;
					// mode message around the bull's eye
					if (compact) {
						// The compact mode message puts 7 bits on each side at distance 5 from the
						// centre, using bits 0 to 27, with the last two sides read in reverse.
						for (int j = 0; j < 7; j++) {
							int offset = center - 3 + j;
							if (modeBits.getBit(j)) {
								matrix.set(offset, center - 5);
							}
							if (modeBits.getBit(j + 7)) {
								matrix.set(center + 5, offset);
							}
							if (modeBits.getBit(20 - j)) {
								matrix.set(offset, center + 5);
							}
							if (modeBits.getBit(27 - j)) {
								matrix.set(center - 5, offset);
							}
						}
					} else {
						for (int j = 0; j < 10; j++) {
							// The full mode message puts 10 bits per side at distance 7, using
							// bits 0 to 39, and j / 5 skips the centre row or column, giving
							// offsets center−5 to center−1, then center+1 to center+5.
							int offset = j / 5 + (center - 5 + j);
							if (modeBits.getBit(j)) {
								matrix.set(offset, center - 7);
							}
							if (modeBits.getBit(j + 10)) {
								matrix.set(center + 7, offset);
							}
							if (modeBits.getBit(29 - j)) {
								matrix.set(offset, center + 7);
							}
							if (modeBits.getBit(39 - j)) {
								matrix.set(center - 7, offset);
							}
						}
					}
					if (compact) {
						AztecEncoder.drawReferenceGrid(matrix, center, 5);
					} else {
						AztecEncoder.drawReferenceGrid(matrix, center, 7);
						int j = 0;
						int k = 0;
						while (j < baseMatrixSize / 2 - 1) {
							// Grid lines run every 16 modules out from the centre, starting at the
							// centre itself, on every other module matching the centre's parity; j
							// steps by 15 until it passes the last layer.
							for (int l = center & 1; l < matrixSize; l += 2) {
								int low = center - k;
								matrix.set(low, l);
								int high = center + k;
								matrix.set(high, l);
								matrix.set(l, low);
								matrix.set(l, high);
							}
							j += 15;
							k += 16;
						}
					}
					// scale into an output of at least 384 x 150 modules, centered
					int inputWidth = matrix.width;
					int outputWidth = Math.max(384, inputWidth);
					int inputHeight = matrix.height;
					int outputHeight = Math.max(150, inputHeight);
					// A 15-module symbol gives multiple min(384 / 15, 150 / 15) = 10, left padding
					// (384 − 150) / 2 = 117, and top padding 0.
					int multiple = Math.min(outputWidth / inputWidth, outputHeight / inputHeight);
					int leftPadding = (outputWidth - inputWidth * multiple) / 2;
					int topPadding = (outputHeight - inputHeight * multiple) / 2;
					BitMatrix bitMatrix = new BitMatrix(outputWidth, outputHeight);
					for (int inputY = 0, outputY = topPadding; inputY < inputHeight; inputY++, outputY += multiple) {
						for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
							if (matrix.get(inputX, inputY)) {
								bitMatrix.setRegion(outputX, outputY, multiple, multiple);
							}
						}
					}
					return bitMatrix;
				}
			}
		}
		// Reached when no symbol up to 32 layers holds the data.
		throw new IllegalArgumentException("Data too large for an Aztec code");
	}
}

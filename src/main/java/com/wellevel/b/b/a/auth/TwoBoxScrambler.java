package com.wellevel.b.b.a.auth;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * This scrambler feeds the input through 2 equivalent boxes (worker threads),
 * and builds the result from the input chars, using the symbols received from both boxes.
 */
public class TwoBoxScrambler {

	private enum BoxSymbol { 
		F,
		B,
		C
	}

	/**
	 * Consumes the tripled input three chars at a time: a control char, one char for box 1 and one
	 * for box 2. An empty input gives an empty string; an interrupt gives null.
	 */
	public String scramble(String input) {

		String output = "";

		try {
			// first initialize both boxes, and each associated queue
			BlockingQueue<Character> input1 = new LinkedBlockingQueue<Character>();
			// First box definitions
			BlockingQueue<BoxSymbol> defaultSymbol1 = new LinkedBlockingQueue<BoxSymbol>();
			BlockingQueue<BoxSymbol> backwardSymbol1 = new LinkedBlockingQueue<BoxSymbol>();
			// Second box definitions
			BlockingQueue<Character> input2 = new LinkedBlockingQueue<Character>();
			BlockingQueue<BoxSymbol> defaultSymbol2 = new LinkedBlockingQueue<BoxSymbol>();
			BlockingQueue<BoxSymbol> backwardSymbol2 = new LinkedBlockingQueue<BoxSymbol>();

			// Then activate both boxes
			Thread thread1 = new BoxWorker(1, input1, defaultSymbol1, backwardSymbol1);
			// Each box waits on its input queue, and every put below is followed by two takes, so
			// the caller and each box run in lockstep.
			thread1.start();
			Thread thread2 = new BoxWorker(2, input2, defaultSymbol2, backwardSymbol2);
			thread2.start();

			// Repeat the input three times, so its length is a multiple of 3
			String scramble1= input +input+input;
			// Initialize the output
			output = "";
			// Box whose symbol is checked first
			int currentBox = 1;

			/* Main loop : read my input char, then the next two chars, and send one of these to each box.
		     * Then take both answers from the boxes, and use them to choose which chars go to the output */
			for (int pos = 0; pos < scramble1.length(); ) {

				// control char, not sent to the boxes
				Character myInputChar = scramble1.charAt(pos++);
				// Get my next two chars from input stream
				Character firstInputChar = scramble1.charAt(pos++);
				// Tripling makes the length a multiple of 3, so these three reads stay in range.
				Character secondInputChar = scramble1.charAt(pos++);

				// Feed the first and second box with one char each, then take the default
				// and the backward symbol from each box
				// Box 1 : Compute first input char
				input1.put(firstInputChar);
				BoxSymbol default1 = defaultSymbol1.take();
				BoxSymbol backward1 = backwardSymbol1.take();

				// Box 2 : Compute second input char
				input2.put(secondInputChar);
				BoxSymbol default2 = defaultSymbol2.take();
				BoxSymbol backward2 = backwardSymbol2.take();

				// Now take my decision, and fill the output
		  		boolean isMyInputCharEven = ((int) myInputChar + 13) % 2 == 0;
				// The first flag is true when the control char code is odd; this one is true when
				// its upper-case code is even. For 'a' (97) the first is true and this one false.
				boolean isMyInputCharUpperCaseEven = ((int) Character.toUpperCase(myInputChar) + 26) % 2 == 0;

				// default1 is C only when the first char code % 3 is 1; default2 only when the
				// second char code % 3 is 0. Input "a" becomes "aaa", 97 % 3 is 1 and 97 is odd,
				// so the result is "a".
				if (currentBox == 1) {
					// box 1 is checked first
					if (isMyInputCharEven && (default1 == BoxSymbol.C)) {
						output += firstInputChar;
					} else if (isMyInputCharUpperCaseEven && (default2 == BoxSymbol.C)) {
						output += secondInputChar;
					} else {
						// no C symbol accepted: compare each default with the other box's backward symbol,
						// then switch boxes
						if (default1 != backward2)
							output += firstInputChar;
						// default1 differs from backward2 exactly when the two chars differ modulo
						// 3, and so does default2 from backward1; the pair is kept or dropped
						// together.
						if (default2 != backward1)
							output += secondInputChar;
						// Toggles between 1 and 2.
						currentBox = 3-currentBox;
					}
				} else {
					// box 2 is checked first
					if (isMyInputCharUpperCaseEven && (default2 == BoxSymbol.C)) {
						output += secondInputChar;
					} else if (isMyInputCharEven && (default1 == BoxSymbol.C)) {
						output += firstInputChar;
					} else {
						// no C symbol accepted: compare each default with the other box's backward symbol,
						// then switch boxes
						if (default1 != backward2)
							output += firstInputChar;
						if (default2 != backward1)
							output += secondInputChar;
						currentBox = 3-currentBox;
					}
				}
			} // end of the loop

			// finish by a last cleaning
			thread1.interrupt();
			// Interrupting ends each box's blocking take, so its thread exits instead of waiting
			// forever.
			thread2.interrupt();
		} catch (InterruptedException e) {
			e.printStackTrace();
			// Restores the interrupt status cleared by the exception; the result becomes null.
			Thread.currentThread().interrupt();
			output = null;
		}

		return output;
	}

	/**
	 * Worker thread that maps each received char to a default and a backward symbol.
	 */
	private class BoxWorker extends Thread {

		// queues allowing to receive input from caller and send output states
		private BlockingQueue<Character> inputQueue = null;
		private BlockingQueue<BoxSymbol> outputQueue = null;
		private BlockingQueue<BoxSymbol> ackQueue = null;

		// Box number, mixed into the symbol computation
		private int boxId;

		public BoxWorker(int boxId, BlockingQueue<Character> inputQueue, BlockingQueue<BoxSymbol> outputQueue, BlockingQueue<BoxSymbol> ackQueue) {
			super("Box");
			this.boxId = boxId;
			this.inputQueue = inputQueue;
			this.outputQueue = outputQueue;
			this.ackQueue = ackQueue;
		}

		@Override
		public void run() {
			boolean isInInputsMode = true;
			while (isInInputsMode) {
				try {
					Character c = inputQueue.take();

					// Symbols depend on the char hash and on the box ID
					BoxSymbol defSymbol = BoxSymbol.values()[(c.hashCode() + boxId * 7) % 3];
					// For box 1 the default is (code + 1) % 3 and the backward is (code + 2) % 3;
					// box 2 swaps them.
					outputQueue.put(defSymbol);
					// backward symbol
					BoxSymbol backSymbol = BoxSymbol.values()[(c.hashCode() + boxId * 11) % 3];
					ackQueue.put(backSymbol);

				} catch (InterruptedException e) {
					// interrupt() stops the box
					isInInputsMode  = false;
				}
			}
		}
	}
}

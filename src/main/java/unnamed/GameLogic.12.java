/*
 * Runs the game's menu, dialog and score-sending screens on top of MapMover. Each handler reads
 * key flags through getValue, updates shared selection state, and moves between screens by calling
 * shiftHistory on dataA and cmdQueue together. handleInput dispatches on the screen id in
 * cmdQueue[0] and on mode3. updateInputState cycles a four-entry selection ring and builds a text
 * message queued through SmsSender. handleMenuSelect picks one of three URLs for the renderer to
 * open, and updateStats derives and clamps the scores in pendingScores, which saveStats and
 * loadStats keep as one record of 4-byte integers.
 */
package unnamed;

import app.channel.Channel;
import app.game.GameConfig;
import app.game.GameConstants2;
import app.game.GameData;
import app.game.MapMover;
import app.game.RecordStoreHelper;
import app.game.ResourceUtil;
import app.sms.GameListener;
import app.sms.SmsSender;

import javax.microedition.lcdui.Image;

public class GameLogic extends MapMover implements GameConstants2, GameListener {

	public GameCanvas renderer;

	public Image[] images = new Image[14];
	public int[] counters = new int[20];
	/**
	 * Flags addressed by fixed index, up to 99 in this class; the size of 120 bounds every index.
	 */
	public short[] flags2 = new short[120];

	public GameConfig hero;

	public short[] frameTable;
	public byte[] cmdQueue;
	/**
	 * Shared by all handlers: slot 2 is the list cursor, slot 0 the id under the cursor and slot 1
	 * the id selected before it.
	 */
	public int[] counters2;
	public byte[] dataA;

	/**
	 * Only cleared here, when the mode3 1 dialog on screen 24 closes.
	 */
	boolean paused;
	public int[][] unitStats;

	public SmsSender font;
	public byte nextState;
	public byte mode3;
	/**
	 * Item ids listed on screen 27; counters2[2] indexes this array and wraps at both ends.
	 */
	public byte[] menuItems;
	public byte[] bonusIds;
	/**
	 * A zero in flags[1], flags[2] or flags[3] enables menu items 40, 39 and 41.
	 */
	public byte[] flags;
	public int bonusCoins;

	/**
	 * Handles one round of keys for the screen whose id is in cmdQueue[0], with separate branches
	 * for mode3 values 0 or 3, 1 and 2. Each handled press writes 0 back through setValue. Leaving
	 * a screen calls shiftHistory on both dataA and cmdQueue, usually with each array's own slot 1
	 * as the argument.
	 */
	public void handleInput(int aW) {
		// While nextState is 2, no key is handled at all.
		if (nextState != 2) {
			if (mode3 == 0 || mode3 == 3) {
				switch (cmdQueue[0]) {
				case 22:
					// flag1 picks between the plain screen and a second step of it; the -22 and
					// -21 keys act differently in each.
					if (flag1 == 0) {
						phase = 0;
						// In every screen here, -21 with flag1 clear sets nextState to 1 instead
						// of leaving the screen.
						if (getValue(-21) == 1) {
							setValue(-21, 0);
							nextState = 1;
						} else {
							if (getValue(-22) == 1 || getValue(-11) == 1) {
								// In currentMode 4 the history stays where it is and flag1 is
								// raised instead.
								if (currentMode != 4) {
									shiftHistory(dataA,
											dataA[1]);
									shiftHistory(cmdQueue,
											cmdQueue[1]);
								} else {
									flag1 = 1;
								}
								mode3 = 0;
								setValue(aW, 0);
							}
						}
					} else {
						if (getValue(-22) == 1) {
							flag1 = 0;
							setValue(aW, 0);
						} else {
							if (getValue(-21) == 1) {
								flag1 = 0;
								// With flag1 set, -21 jumps to dataA 4 and cmdQueue 14, while -22
								// only clears flag1.
								shiftHistory(dataA, 4);
								shiftHistory(cmdQueue, 14);
								setValue(aW, 0);
							}
						}
					}
					break;
				case 24:
					if (getValue(-21) == 1) {
						setValue(-21, 0);
						nextState = 1;
					} else {
						if (getValue(-22) == 1 || getValue(-11) == 1) {
							setValue(-22, 0);
							// images[0] is reloaded before moving to screen 19, which is reached
							// this way from every branch that opens it.
							images[0] = ResourceUtil
									.loadImage("/data/photo/0.mid");
							shiftHistory(dataA, 4);
							shiftHistory(cmdQueue, 19);
							counters2[2] = 0;
							mode3 = 0;
						}
					}
					break;
				case 25:
					if (getValue(-21) == 1) {
						setValue(-21, 0);
						nextState = 1;
						// flags2[90] is cleared on both ways out of screen 25.
						flags2[90] = 0;
					} else {
						if (getValue(-22) == 1 || getValue(-11) == 1) {
							setValue(-22, 0);
							shiftHistory(dataA,
									dataA[1]);
							shiftHistory(cmdQueue,
									cmdQueue[1]);
							counters2[2] = 0;
							mode3 = 0;
							flags2[90] = 0;
						}
					}
					break;
				case 26:
					// Moves the cursor through bonusIds and wraps it: with 3 ids, pressing back
					// from 0 gives 2, and pressing forward from 2 gives 0. flags2[98] is reset on
					// every move.
					if (getValue(-3) == 1 || getValue(52) == 1) {
						if (counters2[2] > 0) {
							counters2[2]--;
						} else {
							counters2[2] = bonusIds.length - 1;
						}

						flags2[98] = 0;
						setValue(aW, 0);
					}

					if (getValue(-4) == 1 || getValue(54) == 1) {
						if (counters2[2] < bonusIds.length - 1) {
							counters2[2]++;
						} else {
							counters2[2] = 0;
						}

						flags2[98] = 0;
						setValue(aW, 0);
					}

					// The old id is kept in slot 1 before slot 0 is refreshed from the cursor, so
					// a move can be seen by comparing the two.
					counters2[1] = counters2[0];

					if (bonusIds != null) {
						counters2[0] = bonusIds[counters2[2]];
					}

					if (getValue(-21) == 1) {
						setValue(-21, 0);
						nextState = 1;
					} else {
						if (getValue(-22) == 1 || getValue(-11) == 1) {
							setValue(-22, 0);
							shiftHistory(dataA,
									dataA[1]);
							shiftHistory(cmdQueue,
									cmdQueue[1]);
							counters2[2] = 0;
							flags2[98] = 0;
							mode3 = 0;
						}
					}
					break;
				case 27:
					// This list uses the -1/50 and -2/56 keys to move, unlike screen 26, which
					// uses -3/52 and -4/54.
					if (getValue(-1) == 1 || getValue(50) == 1) {

						if (counters2[2] > 0) {
							counters2[2]--;
						} else {
							counters2[2] = menuItems.length - 1;
						}

						setValue(aW, 0);
					}

					if (getValue(-2) == 1 || getValue(56) == 1) {
						if (counters2[2] < menuItems.length - 1) {
							counters2[2]++;
						} else {
							counters2[2] = 0;
						}

						setValue(aW, 0);
					}

					counters2[1] = counters2[0];

					if (menuItems != null) {
						counters2[0] = menuItems[counters2[2]];
					}

					if (getValue(-21) == 1 || getValue(53) == 1
							|| getValue(-5) == 1) {
						setValue(aW, 0);

						// Ids 39, 40 and 41 lead to phase 3, 1 and 4, and to cmdQueue screens 26,
						// 25 and 28, all with dataA 24. A press on a disabled item does nothing.
						switch (counters2[0]) {
						case 39:
							if (flags[2] == 0) {
								phase = 3;

								counters2[2] = 0;

								shiftHistory(dataA, 24);
								shiftHistory(cmdQueue, 26);
							}

							break;
						case 40:
							if (flags[1] == 0) {
								phase = 1;

								shiftHistory(dataA, 24);
								shiftHistory(cmdQueue, 25);
							}

							break;
						case 41:
							if (flags[3] == 0) {
								phase = 4;

								shiftHistory(dataA, 24);
								shiftHistory(cmdQueue, 28);
							}

							break;
						}
					} else {
						// Back from the list resets the cursor and goes to dataA 4 and cmdQueue 1.
						if (getValue(-22) == 1) {
							counters2[2] = 0;
							shiftHistory(dataA, 4);
							shiftHistory(cmdQueue, 1);
							setValue(-22, 0);
						}
					}
					break;
				case 28:

					if (getValue(-21) == 1) {
						setValue(-21, 0);
						nextState = 1;
					} else {
						if (getValue(-22) == 1 || getValue(-11) == 1) {
							setValue(-22, 0);
							shiftHistory(dataA,
									dataA[1]);
							shiftHistory(cmdQueue,
									cmdQueue[1]);
							flags2[98] = 0;
							mode3 = 0;
							flags2[99] = 0;
							// bonusCoins and flags2[99] are zeroed whenever screen 28 is left,
							// here and in the mode3 2 branch.
							bonusCoins = 0;
						}
					}
					break;
				}
			} else {
				// In mode3 1, any of the -21, -22 or -11 keys closes the dialog and returns to the
				// screens held in slot 1 of each array.
				if (mode3 == 1) {
					if (getValue(-21) == 1 || getValue(-22) == 1
							|| getValue(-11) == 1) {
						setValue(-21, 0);
						setValue(-22, 0);
						setValue(-11, 0);
						flag3 = 0;
						counters2[2] = 0;
						mode3 = 0;

						if (cmdQueue[0] == 22) {
							// Closing the dialog on screen 22 counts one more use of the current
							// mode.
							modeCounts[currentMode]++;
							setValue(aW, 0);

							flags2[40] = 0;
							flags2[5] = 0;
							flags2[79] = 0;
						}

						if (cmdQueue[0] == 24) {
							paused = false;

							hero.flags[9] = false;
							hero.flags[7] = false;
							// Closing on screen 24 restores velocity[0] from velocity[1] and
							// clears two hero flags.
							hero.velocity[0] = hero.velocity[1];
						}

						shiftHistory(dataA,
								dataA[1]);
						shiftHistory(cmdQueue,
								cmdQueue[1]);
					}
				} else {
					if (mode3 == 2) {
						// -21 sets nextState and leaves mode3 2 here, but the switch below still
						// runs in the same call.
						if (getValue(-21) == 1) {
							setValue(-21, 0);
							nextState = 1;
							mode3 = 0;
							flag3 = 0;
						}

						switch (cmdQueue[0]) {
						case 22:

							if (flag1 == 0) {
								if (getValue(-22) == 1
										|| getValue(-11) == 1) {
									flag1 = 1;
									mode3 = 0;
									setValue(-22, 0);
									flag3 = 0;
								}
							} else {
								// Left picks confirmState 1 and right picks 0, so the confirm keys
								// below either just close the prompt or run the reset.
								if (getValue(-3) == 1
										|| getValue(52) == 1) {
									confirmState = 1;
									setValue(aW, 0);
								} else {
									if (getValue(-4) == 1
											|| getValue(54) == 1) {
										confirmState = 0;
										setValue(aW, 0);
									} else {
										if (getValue(-22) == 1
												|| getValue(-11) == 1) {
											flag1 = 0;
											setValue(aW, 0);
											flag3 = 0;
										}
									}
								}

								if (confirmState == 0) {
									if (getValue(53) == 1
											|| getValue(-21) == 1
											|| getValue(-5) == 1) {
										flag1 = 0;
										setValue(aW, 0);
									}
								} else {
									// Without a confirm key, break leaves the switch and the
									// prompt stays open.
									if (!(getValue(53) == 1
											|| getValue(-21) == 1 || getValue(-5) == 1))
										break;
									flag1 = 0;
									confirmState = 0;

									// The confirmed reset zeroes mode 7's count and the second
									// value of every mode 7 record, then clears a fixed set of
									// flags, counters and hero.health2.
									modeCounts[7] = 0;
									for (int i = 0; i < modeRecords[7].length; i++) {
										modeRecords[7][i][1] = 0;
									}
									modeRecords[7][1][1] = 0;

									flags2[40] = 0;
									flags2[74] = 0;
									flags2[78] = 0;
									flags2[76] = 0;
									flags2[83] = 0;
									flags2[84] = 0;
									flags2[80] = 0;
									flags2[39] = 0;
									flags2[3] = 0;

									shiftHistory(dataA, 17);
									// The cursor starts at 1 instead of 0 when flags2[0] is
									// non-zero; the same rule is repeated wherever the code
									// returns to screen 0.
									if (flags2[0] == 0) {
										counters2[2] = 0;
									} else {
										counters2[2] = 1;
									}

									counters[4] = 0;
									flags2[3] = 0;
									flags2[5] = 0;
									counters[6] = 0;
									hero.health2 = 0;
									// The new mode is looked up through frameTable using the index
									// stored in flags2[57].
									currentMode = frameTable[flags2[57]];

									// saveState runs after the values above are cleared, so the
									// stored state holds the reset values before resetHero is
									// called.
									saveState();
									resetHero();

									setValue(aW, 0);
								}

							}
							break;
						case 24:

							if (getValue(-22) == 1
									|| getValue(-11) == 1) {
								images[0] = ResourceUtil
										.loadImage("/data/photo/0.mid");
								shiftHistory(dataA, 4);
								shiftHistory(cmdQueue, 19);
								counters2[2] = 0;
								setValue(aW, 0);
								mode3 = 0;
								flag3 = 0;
							}

							break;
						case 25:

							if (getValue(-22) == 1
									|| getValue(-11) == 1) {
								shiftHistory(dataA,
										dataA[1]);
								shiftHistory(cmdQueue,
										cmdQueue[1]);
								counters2[2] = 0;
								setValue(aW, 0);
								mode3 = 0;
								flag3 = 0;
							}

							break;
						case 26:

							if (getValue(-22) == 1
									|| getValue(-11) == 1) {
								shiftHistory(dataA,
										dataA[1]);
								shiftHistory(cmdQueue,
										cmdQueue[1]);
								counters2[2] = 0;
								setValue(aW, 0);
								flags2[98] = 0;
								mode3 = 0;
								flag3 = 0;
							}

							break;
						case 28:

							if (getValue(-22) == 1
									|| getValue(-11) == 1) {
								shiftHistory(dataA,
										dataA[1]);
								shiftHistory(cmdQueue,
										cmdQueue[1]);
								setValue(aW, 0);
								mode3 = 0;
								flags2[99] = 0;
								bonusCoins = 0;
								flag3 = 0;
							}

							break;
						}
					}
				}

			}

		}
	}

	/**
	 * Only items of kind 46 are changed: they are active exactly when bossFlag is 1. Items of any
	 * other kind keep their state.
	 */
	public void applySound(GameData item) {
		if (item.kind == 46) {
			if (bossFlag == 1) {
				item.active = true;
			} else {
				item.active = false;
			}
		}
	}

	public void updateInputState(int aW) {
		// With facing 13, a back key in states 0, 2 or 3 only moves dataA and returns before the
		// state switch.
		if (facing == 13) {
			switch (inputState) {
			case 0:
			case 2:
			case 3:
				if (getValue(-22) == 1 || getValue(-11) == 1) {
					shiftHistory(dataA, facing);
					return;
				}
			}
		}

		// States 0 to 3 form a ring: the left keys step 0→3→2→1→0 and the right keys step the
		// other way. State 1 is a digit entry field, so there only -3 and -4 move, because 52 and
		// 54 type digits.
		switch (inputState) {
		case 0:
			if (getValue(-3) == 1 || getValue(52) == 1) {
				inputState = 3;
				setValue(aW, 0);
			} else {
				if (getValue(-4) == 1 || getValue(54) == 1) {
					inputState = 1;
					setValue(aW, 0);
				} else {
					if (getValue(-5) == 1 || getValue(-21) == 1
							|| getValue(53) == 1) {
						inputState = 1;
						setValue(aW, 0);
					} else {
						if (getValue(-22) == 1 || getValue(-11) == 1) {
							inputState = 0;
							if (facing == 0) {
								playSoundEffect(3, -1, 1);
								if (flags2[0] == 0) {
									counters2[2] = 0;
								} else {
									counters2[2] = 1;
								}
							}

							shiftHistory(cmdQueue, facing);
							setValue(aW, 0);
						}
					}
				}
			}
			break;
		case 1:
			if (getValue(-3) == 1) {
				inputState = 0;
				setValue(aW, 0);
			} else {
				if (getValue(-4) == 1) {
					inputState = 2;
					setValue(aW, 0);
				} else {
					if (getValue(48) == 1) {
						// Keys 48 to 57 append the digits '0' to '9', one digit per handled press.
						inputText = new StringBuffer().append(inputText)
								.append('0').toString();
						setValue(aW, 0);
					} else {
						if (getValue(49) == 1) {
							inputText = new StringBuffer().append(inputText)
									.append('1').toString();
							setValue(aW, 0);
						} else {
							if (getValue(50) == 1) {
								inputText = new StringBuffer().append(inputText)
										.append('2').toString();
								setValue(aW, 0);
							} else {
								if (getValue(51) == 1) {
									inputText = new StringBuffer()
											.append(inputText).append('3')
											.toString();
									setValue(aW, 0);
								} else {
									if (getValue(52) == 1) {
										inputText = new StringBuffer()
												.append(inputText).append('4')
												.toString();
										setValue(aW, 0);
									} else {
										if (getValue(53) == 1) {
											inputText = new StringBuffer()
													.append(inputText)
													.append('5').toString();
											setValue(aW, 0);
										} else {
											if (getValue(54) == 1) {
												inputText = new StringBuffer()
														.append(inputText)
														.append('6').toString();
												setValue(aW, 0);
											} else {
												if (getValue(55) == 1) {
													inputText = new StringBuffer()
															.append(inputText)
															.append('7')
															.toString();
													setValue(aW, 0);
												} else {
													if (getValue(56) == 1) {
														inputText = new StringBuffer()
																.append(
																		inputText)
																.append('8')
																.toString();
														setValue(aW, 0);
													} else {
														if (getValue(57) == 1) {
															inputText = new StringBuffer()
																	.append(
																			inputText)
																	.append('9')
																	.toString();
															setValue(aW, 0);
														} else {
															// Key 42 deletes the last character; a text of
															// length 0 or 1 becomes empty.
															if (getValue(42) == 1) {
																if (inputText
																		.length() <= 1)
																	inputText = inputText
																			.substring(
																					0,
																					0);
																else {
																	inputText = inputText
																			.substring(
																					0,
																					inputText
																							.length() - 1);
																}
																setValue(aW, 0);
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}

			// The text is cut to at most 13 characters after every key.
			if (inputText.length() > 13) {
				inputText = inputText.substring(0, 13);
			}

			if (getValue(-21) == 1 || getValue(-5) == 1
					|| getValue(53) == 1) {
				// An empty entry is sent as "0", and inputState 6 is set, which no branch of this
				// method handles.
				if (inputText.length() == 0) {
					inputText = "0";
				}

				inputState = 6;

				String[] arr = channel.getServiceInfo();

				// The check code is built from the digest of the fixed prefix, the entered text
				// and the score: its first two and last two characters, 4 in all.
				String s1 = new Md5Digest().digest(new StringBuffer()
						.append("58 056 ").append(inputText)
						.append(" ").append(pendingScores[1])
						.toString());
				String s2 = s1.substring(0, 2);
				s2 = new StringBuffer().append(s2)
						.append(s1.substring(s1.length() - 2))
						.toString();

				paintable = true;
				// The message goes to the address in arr[1]; its body starts with arr[0], then the
				// entered text, the score from pendingScores[1], the check code and a fixed
				// suffix. paintable is set just before queuing.
				font.enqueue(
						arr[1],
						new StringBuffer()
								.append(arr[0])
								.append(" 58 056 ")
								.append(inputText)
								.append(" ")
								.append(pendingScores[1])
								.append(" ").append(s2).append("#Z600")
								.toString(), null);

				setValue(aW, 0);
			} else {
				if (getValue(-22) == 1 || getValue(-11) == 1) {
					inputState = 0;
					setValue(aW, 0);
				}
			}
			break;
		case 2:
			if (getValue(-3) == 1 || getValue(52) == 1) {
				inputState = 1;
				setValue(aW, 0);
			} else {
				if (getValue(-4) == 1 || getValue(54) == 1) {
					inputState = 3;
					setValue(aW, 0);
				} else {
					if (getValue(-5) == 1 || getValue(-21) == 1
							|| getValue(53) == 1) {
						// Confirming in state 2 opens a fixed address through the renderer and
						// leaves inputState unchanged.
						renderer
								.openPlatformUrl("http://g.3g.qq.com/g/s?aid=g_arenaIndex&cid=gamefile");
					} else {
						if (getValue(-22) == 1 || getValue(-11) == 1) {
							inputState = 0;
							if (facing == 0) {
								playSoundEffect(3, -1, 1);
								if (flags2[0] == 0) {
									counters2[2] = 0;
								} else {
									counters2[2] = 1;
								}
							}

							shiftHistory(cmdQueue, facing);
							setValue(aW, 0);
						}
					}
				}
			}
			break;
		case 3:
			if (getValue(-3) == 1 || getValue(52) == 1) {
				inputState = 2;
				setValue(aW, 0);
			} else {
				if (getValue(-4) == 1 || getValue(54) == 1) {
					inputState = 0;
					setValue(aW, 0);
				} else {
					if (getValue(-22) == 1 || getValue(-11) == 1) {
						inputState = 0;
						if (facing == 0) {
							playSoundEffect(3, -1, 1);
							if (flags2[0] == 0) {
								counters2[2] = 0;
							} else {
								counters2[2] = 1;
							}
						}

						shiftHistory(cmdQueue, facing);
						setValue(aW, 0);
					}
				}
			}
			break;
		// States 4 and 5 only react to back, which returns to state 2.
		case 4:
		case 5:
			if (getValue(-22) == 1 || getValue(-11) == 1) {
				inputState = 2;
				setValue(aW, 0);
			}

			break;
		}
	}

	int phase;
	public byte bossFlag;
	int[] pendingScores;
	String inputText;
	byte inputState;
	public Channel channel;

	/**
	 * Derives the scores and saves them. For example, with unitStats[0][0] = 7 and
	 * pendingScores[8] = 5, slot 3 becomes 14, then 20 with the bonus for 7, and is capped by slot
	 * 4. Slot 5 is flags2[64] × 3, plus 23 when flags2[72] is 1, and is capped by slot 6.
	 */
	public void updateStats() {
		if (unitStats[0][0] > pendingScores[8]) {
			pendingScores[3] = unitStats[0][0] * 2;
			pendingScores[8] = unitStats[0][0];
		}

		if (unitStats[0][0] == 7) {
			pendingScores[3] += 6;
		}

		if (pendingScores[3] > pendingScores[4]) {
			pendingScores[3] = pendingScores[4];
		}

		pendingScores[5] = flags2[64] * 3;

		if (flags2[72] == 1) {
			pendingScores[5] += 23;
		}

		if (pendingScores[5] > pendingScores[6]) {
			pendingScores[5] = pendingScores[6];
		}

		// The total is capped by slot 2: with 20 + 9 and a cap of 25, slot 1 is 25.
		pendingScores[1] = (pendingScores[3] + pendingScores[5] > pendingScores[2]) ? pendingScores[2]
				: (pendingScores[3] + pendingScores[5]);

		// Slot 7 keeps the highest total so far, so slot 1 never drops below it.
		if (pendingScores[1] < pendingScores[7]) {
			pendingScores[1] = pendingScores[7];
		} else {
			pendingScores[7] = pendingScores[1];
		}

		saveStats();
	}

	/**
	 * Packs every pendingScores entry into 4 bytes with ResourceUtil.toBytes, in index order, and
	 * writes them as record 1 of the store. For 9 entries the record is 36 bytes long, the size
	 * that loadStats checks for.
	 */
	public void saveStats() {
		int[] arrInt = new int[pendingScores.length];

		int i = 0;
		byte[] tmp = new byte[pendingScores.length * 4];

		for (i = 0; i < pendingScores.length; i++) {
			arrInt[i] = pendingScores[i];
		}

		int m = 0;
		tmp[0] = (byte) 1;

		for (i = 0; i < arrInt.length; i++) {
			byte[] tmp2 = ResourceUtil.toBytes(arrInt[i], 4);

			for (int t = 0; t < tmp2.length; t++) {
				tmp[m++] = tmp2[t];
			}
		}

		RecordStoreHelper store;

		store = new RecordStoreHelper("shi1_qq_j");
		// An empty store gets a new record; otherwise record 1 is overwritten, so the store never
		// holds more than the one record.
		if (store.getCount() == 0) {
			store.addRecord(tmp, 0, tmp.length);
		} else {
			store.setRecord(1, tmp, 0, tmp.length);
		}
		store.close();
		store = null;
	}

	/**
	 * Reads record 1 back, 4 bytes per entry, into pendingScores. An empty store is filled from
	 * the current values instead.
	 */
	public void loadStats() {
		int[] arrInt = new int[pendingScores.length];

		byte[] tmp = new byte[pendingScores.length * 4];
		byte[] tmp2 = new byte[4];

		RecordStoreHelper store = new RecordStoreHelper(
				"shi1_qq_j");
		if (store.getCount() == 0) {
			saveStats();
		} else {

			byte[] data = store.getRecord(1);

			if (data.length != arrInt.length * 4) {
				// record has an unexpected size: discard it and store the current values
				store.deleteStore();
				saveStats();
			} else {
				int k = 0, m = 0, t = 0;

				for (m = 0; m < arrInt.length; m++) {
					for (t = 0; t < tmp2.length; t++) {
						tmp2[t] = data[k++];
					}

					// Each 4-byte group is decoded with ResourceUtil.bytesToLong and narrowed to
					// int, the reverse of toBytes in saveStats.
					arrInt[m] = (int) ResourceUtil.bytesToLong(tmp2);
				}

				for (m = 0, t = 0; t < pendingScores.length; t++) {
					pendingScores[t] = arrInt[m++];
				}
			}
		}
		store.close();
		store = null;
	}

	public Image[] icons;
	public byte facing;
	public Image[] buttons;
	public boolean paintable;

	/**
	 * Loads only the null slots, so calling it again does not reload images. icons may hold at
	 * most 8 entries, one per name, while buttons are loaded by their index number.
	 */
	private void loadTuiImages() {
		String[] s = { "tui_0", "tui_1", "tui_2", "left", "loading", "right",
				"sign_0", "sign_1" };

		for (int i = 0; i < icons.length; i++) {
			if (icons[i] == null) {
				icons[i] = ResourceUtil.loadImage(new StringBuffer().append(
						"/QQTuiJian/").append(s[i]).append(".png").toString());
			}
		}

		for (int i = 0; i < buttons.length; i++) {
			if (buttons[i] == null) {
				buttons[i] = ResourceUtil.loadImage(new StringBuffer().append(
						"/QQTuiJian/").append(i).append(".png").toString());
			}
		}
	}

	/**
	 * errors is used here as a ring index from 0 to 2: the left and right keys wrap it, and keys
	 * 49 to 51 select entries 0 to 2 directly. Every selection change resets the renderer's scroll
	 * offset.
	 */
	public void handleMenuSelect(int aW) {
		if (getValue(-3) == 1 || getValue(52) == 1) {
			renderer.scrollOffset = 0;

			if (errors > 0) {
				errors--;
			} else {
				errors = 2;
			}

			setValue(aW, 0);
		} else {
			if (getValue(-4) == 1 || getValue(54) == 1) {
				renderer.scrollOffset = 0;

				if (errors < 2) {
					errors++;
				} else {
					errors = 0;
				}

				setValue(aW, 0);
			} else {
				if (getValue(49) == 1) {
					renderer.scrollOffset = 0;
					errors = 0;

					setValue(aW, 0);
				} else {
					if (getValue(50) == 1) {
						renderer.scrollOffset = 0;
						errors = 1;

						setValue(aW, 0);
					} else {
						if (getValue(51) == 1) {
							renderer.scrollOffset = 0;
							errors = 2;

							setValue(aW, 0);
						}
					}
				}
			}
		}

		// label always follows the current index, one of three GameMIDlet addresses.
		if (errors == 0) {
			label = GameMIDlet.tj1Url;
		} else if (errors == 1) {
			label = GameMIDlet.tj2Url;
		} else if (errors == 2) {
			label = GameMIDlet.tj3Url;
		}

		// The confirm keys hand the selected address to the renderer.
		if (getValue(-21) == 1 || getValue(49) == 1 || getValue(-5) == 1) {
			renderer.openPlatformUrl(label);
		} else {
			// Back resets the index and scroll, plays sound 3, sets the cursor by flags2[0], and
			// returns to screen 0.
			if (getValue(-22) == 1 || getValue(-11) == 1) {
				renderer.scrollOffset = 0;
				errors = 0;
				playSoundEffect(3, -1, 1);
				if (flags2[0] == 0) {
					counters2[2] = 0;
				} else {
					counters2[2] = 1;
				}

				shiftHistory(cmdQueue, 0);
				setValue(aW, 0);
				setValue(aW, 0);
			}
		}
	}

	public byte confirmState;
	public String label;
	public int errors;
	public byte flag3;
	public byte flag1;

	/**
	 * After this, a later loadTuiImages call loads every image again, since it only fills null
	 * slots.
	 */
	private void releaseImages() {
		for (int i = 0; i < icons.length; i++) {
			icons[i] = null;
		}

		for (int i = 0; i < buttons.length; i++) {
			buttons[i] = null;
		}
	}
}

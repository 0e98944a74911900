/*
 * Three keyboard layout codes, 0 to 2; KBD_MAX is one past the last.
 */
package com.brabefen.bigrambo;

interface KeyboardSubType 
{
	int KBD_QWERTY_WSZ = 0;
	int KBD_QWERTY_1QAZ = 1;
	int KBD_QWERTY_QAZ = 2;
	int KBD_MAX = 3;
}

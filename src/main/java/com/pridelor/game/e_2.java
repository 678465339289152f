/*
 * Declares an empty abstract class with no members in the game package.
 */
package com.pridelor.game;

public abstract class e_2 {
}

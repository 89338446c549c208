/*
 * Declares an empty class in the grouping package, with no members.
 */
package de.caldenia.rSiena.grouping;

public class GroupDialog {
}

package database;

/**
 * Auxiliary enum class to keep track of which 
 * query user selected
 */
public enum SelectedQuery {
	/**
	 * The constant names double as answer file names, such as Q1.txt.
	 */
	Q1, Q2, Q3, Q4, Q5, Q6
}

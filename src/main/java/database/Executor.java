package database;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;

/**
 * This is the class providing the Graphical User Interface (GUI)
 * for the example and exercise SQL queries. It enables the user
 * to test her/his queries before saving them in a file
 */
public class Executor extends JFrame {
	private static final long serialVersionUID = -6321265790232520572L;
	private SelectedQuery selectedQuery; // pointer to suggested query by application
	private static SQLiteJDBCDriverConnection connection; // database driver
	private JEditorPane editorQuery; // Pane for writing the query
	private JPanel contentPane; // Content of application window
	/**
	 * Button text "Query 3" splits into ["Query", "3"], so the number sits at index 1 and a valid
	 * token array has exactly two entries.
	 */
	private static final int QUERY_ID = 1; // index of the query id in the tokens passed by the main screen
	private JButton btnWriteQuery;
	/**
	 * This is static and is assigned in the constructor, so printQuery only works after an
	 * Executor has been built.
	 */
	private static JLabel lblShowQuery; // Label to show what question was selected
	private static final String MAKE_SURE_MSG = "Make sure your query is correct before attempting writing it to a file";
	private static final String CORRECT_MSG = "\nYour query is syntactically correct";
	/*
	 * Questions of the exercise tasks
	 */
	private static final String Q1 = "Find all films that are not in the inventory and count them";
	private static final String Q2 = "<html>Count the number of transactions each staff has been processing and find the staff member (id) with the biggest number of transactions and also the staff member with the biggest sum of the transaction value</html>";
	private static final String Q3 = "Find all stores with more than 300 customers.Report the ID of the store";
	private static final String Q4 = "Find all customers who spent more than 200. Report the ID of the customer as well as the sum spent";
	private static final String Q5 = "Find the films whose rental rate is higher than the average rental rate. Use a subquery and count the number of films";
	private static final String Q6 = "<html>Find films that have return date between 2005-05-29 and 2005-05-30 and report the movie titles. Use a subquery</html>";

	private JTextArea messageArea;

	/**
	 * Convert a ResultSet to a TableModel (Useful for Swing JTables)
	 * @param rs ResultSet to be converted into 
	 * its associated table model
	 * @return a table with data of the result set
	 * @throws SQLException
	 */
	public static DefaultTableModel buildTableModel(ResultSet rs)
			throws SQLException {
		
		ResultSetMetaData metaData = rs.getMetaData();

		// names of columns
		Vector<String> columnNames = new Vector<String>();
		int columnCount = metaData.getColumnCount();
		for (int column = 1; column <= columnCount; column++) {
			columnNames.add(metaData.getColumnName(column));
		}

		// data of the table
		Vector<Vector<Object>> data = new Vector<Vector<Object>>();
		while (rs.next()) {
			Vector<Object> vector = new Vector<Object>();
			for (int columnIndex = 1; columnIndex <= columnCount; columnIndex++) {
				vector.add(rs.getObject(columnIndex));
			}
			data.add(vector);
		}

		// Create DefaultTableModel using the two vectors, data & columnNames
		return new DefaultTableModel(data, columnNames);
	}

	/**
	 * Opens the editor window for the query selected in the main screen.
	 * The tokens relate to the number of the corresponding query from
	 * the predefined set of tasks
	 * @param tokens Words of the selected button text coming from the GUI (MainScreen)
	 * @param conn Connection to the database
	 */
	public static void main(final String[] tokens, SQLiteJDBCDriverConnection conn) {
		if (conn == null) {
			System.err
					.println("Connection to SQLite has not been established. Aborting");
			System.exit(-1);
		}
		// Any token count other than two, for example a multi-word label, ends the whole process,
		// not just this window.
		if (tokens.length != QUERY_ID + 1) {
			System.err.println("FATAL ERROR. Aborting");
			System.exit(-1);
		}
		// The connection is static, so every Executor window shares the one made by MainScreen.
		connection = conn;
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					Executor frame = new Executor();
					frame.setVisible(true);
					// This must follow the constructor, which creates lblShowQuery.
					frame.printQuery(tokens);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Write a query (String) to a file
	 * @param sq Each query has a name. Name is used as a file name as well 
	 * @param query An SQL query to be written to the file
	 * @return true if query was written successfully. False otherwise.
	 */
	private boolean writeQuery(SelectedQuery sq, String query) {

		BufferedWriter bw;
		try {
			// Writes to, for example, "Q2.txt" in the working directory, replacing any earlier
			// answer for that query.
			bw = new BufferedWriter(new FileWriter(new File(sq.name() + ".txt")));
			bw.write(query);
			bw.flush();
			bw.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Execute a query and return its result set, or null if it gives none.
	 * Closing the result set closes its statement too
	 * @param query The SQL query to execute
	 */
	private ResultSet executeQuery(String query) throws SQLException {
		// The text is run as typed, with no parameters bound. Any SQL statement the driver accepts
		// is executed.
		PreparedStatement ps = connection.getConn().prepareStatement(query);
		ps.closeOnCompletion();
		if (!ps.execute()) {
			ps.close(); // no result set, such as for an update
			return null;
		}
		return ps.getResultSet();
	}

	/**
	 * Format a result set as text and display it in a new window
	 */
	private void showResultSet(ResultSet res) {
		
		StringBuilder sb = new StringBuilder();
		try {

			ResultSetMetaData rsmd = res.getMetaData();
			int columnsNumber = rsmd.getColumnCount();

			// append header
			sb.append("| ");
			for (int i = 1; i <= columnsNumber; i++) {
				sb.append(rsmd.getColumnName(i)).append(" | ");
			}
			sb.append("\n");

			// append column tuples
			while (res.next()) {
				for (int i = 1; i <= columnsNumber; i++) {
					if (i > 1) sb.append(",  ");
					sb.append(res.getString(i));
				}
				sb.append("\n");
			}
			res.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// The message is set even if reading the rows failed.
		messageArea.setText(CORRECT_MSG);
		new DisplayResultSet(sb.toString());
	}

	/**
	 * GUI stuff here. The main frame in which the user will write her query
	 * for each one of the predefined exercise tasks
	 */
	public Executor() {
		// Main Panel
		setTitle("SQLEditor");
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 450, 300);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		// A null layout means every component below is placed by its absolute bounds inside the
		// 800x600 frame.
		contentPane.setLayout(null);

		// Upper panel to issue the query statement
		lblShowQuery = new JLabel("--");
		lblShowQuery.setBounds(34, 0, 732, 45);
		contentPane.add(lblShowQuery);

		JSeparator separator = new JSeparator();
		separator.setBounds(34, 57, 732, 25);
		contentPane.add(separator);

		// Editor Pane to write the query
		editorQuery = new JEditorPane();
		editorQuery.setBounds(34, 87, 732, 202);
		contentPane.add(editorQuery);

		messageArea = new JTextArea();
		messageArea.setBounds(34, 320, 732, 205);
		messageArea.setEditable(false);
		contentPane.add(messageArea);

		contentPane.setVisible(true);

		JButton btnBack = new JButton("Back to Main");
		btnBack.setBounds(99, 537, 151, 25);  
		contentPane.add(btnBack);

		JButton btnExecute = new JButton("Execute");
		btnExecute.setBounds(356, 537, 117, 25);
		contentPane.add(btnExecute);

		btnWriteQuery = new JButton("Write Query");
		btnWriteQuery.setBounds(586, 537, 127, 25);
		contentPane.add(btnWriteQuery);

		setContentPane(contentPane);
		setSize(new Dimension(800, 600));
		setLocationRelativeTo(null);

		// Add listeners
		btnExecute.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent arg0) {
				ResultSet rs;
				try {
					rs = executeQuery(editorQuery.getText()); // Execute the query
					// Write Query is enabled only after a run that throws no SQLException.
					btnWriteQuery.setEnabled(true); // if syntax ok, then the  query is ready for reporting
					if (rs != null)
						showResultSet(rs); // Display its result in another window
					else
						messageArea.setText(CORRECT_MSG); // no rows, such as for an update

				} catch (SQLException e) {
					btnWriteQuery.setEnabled(false); // Query ready for reporting only if query is syntactically correct
					messageArea.setText(e.getMessage());
				}
			}
		});

		btnBack.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent arg0) {
				dispose(); // go back to main
			}
		});

		btnWriteQuery.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent arg0) {
				try {
					// First re-execute the query to be sure that the
					// query is still correct at the moment of writing it to the file
					ResultSet rs = executeQuery(editorQuery.getText());
					if (rs != null)
						rs.close();
					boolean success = writeQuery(selectedQuery, 
							editorQuery.getText()); 
					// The dialog names the same file that writeQuery created from selectedQuery.
					if (success) 
						JOptionPane.showMessageDialog(null, "Your query has been recorded in file: " + 
								selectedQuery.name() + ".txt");
					else
						JOptionPane.showMessageDialog(null, "There was a problem in writing your answer to a file");
				} catch (SQLException e) {
					// The button stays disabled until Execute succeeds again.
					btnWriteQuery.setEnabled(false); // disable the button until the query is executed correctly again
					messageArea.setText(MAKE_SURE_MSG);
					JOptionPane.showMessageDialog(null, MAKE_SURE_MSG);
				}
			}
		});
	}

	/**
	 * Print the exact query that the user selected to answer
	 * in the previous GUI window
	 * @param tokens Arguments passed through parameters
	 */
	protected void printQuery(String [] tokens) {
		/*
		 * Find the query requested and also
		 * initialize the selected query enum 
		 * variable so as to know what to save
		 * as a record file in the end
		 */
		// A non-numeric token throws NumberFormatException, which the caller's catch in main
		// prints.
		Integer queryID = new Integer(tokens[QUERY_ID]);

		// An ID outside 1 to 6 leaves the label at "--" and selectedQuery null.
		if (queryID == 1) {
			lblShowQuery.setText(Q1);
			selectedQuery = SelectedQuery.Q1;

		} else if (queryID == 2) {
			lblShowQuery.setText(Q2);
			selectedQuery = SelectedQuery.Q2;

		} else if (queryID == 3) {
			lblShowQuery.setText(Q3);
			selectedQuery = SelectedQuery.Q3;

		} else if (queryID == 4) {
			lblShowQuery.setText(Q4);
			selectedQuery = SelectedQuery.Q4;

		} else if (queryID == 5) {
			lblShowQuery.setText(Q5);
			selectedQuery = SelectedQuery.Q5;

		} else if (queryID == 6) {
			lblShowQuery.setText(Q6);
			selectedQuery = SelectedQuery.Q6;
		}
	}
}

package database;

import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * This class is responsible for displaying the result set provided as an argument in the application's screen 
 *
 */
public class DisplayResultSet extends JFrame{
	/**
	 * Takes as an argument the text of an already formatted result set which will then be displayed 
	 * @param result the formatted result set text
	 */
	public DisplayResultSet(String result) {
		// The frame shows one read-only text area of 30 rows by 100 columns, with scroll bars
		// always on, so wide or long result text stays reachable.
		JPanel middlePanel = new JPanel();
		setTitle("Result Set Window");
		JTextArea display = new JTextArea(30, 100);
		display.setEditable(false);
		display.setText(result); // Insert the result set into a text area
		JScrollPane scroll = new JScrollPane(display); // Add the text area to a scroll pane
		scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS); // Add scroll bars
		scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

		middlePanel.add(scroll);

		JFrame frame = new JFrame(getTitle()); // the frame that is shown, with this title

		frame.add( middlePanel );
		// pack sizes the frame to the panel's preferred size, which comes from the text area's row
		// and column counts.
		frame.pack();
		// A null argument centres the frame on the screen.
		frame.setLocationRelativeTo( null );
		frame.setVisible( true );

		setSize(new Dimension(800, 600));
	}
}

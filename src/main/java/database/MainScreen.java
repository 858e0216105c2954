package database;

import java.awt.EventQueue;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;

/**
 * This is the first window to be launched. The program will pass the
 * selected query of the user to the next classes for execution and
 * allowing the user to save the final answer query in a file
 */
public class MainScreen extends JFrame {

	private static final long serialVersionUID = 1778909892118599791L;
	/**
	 * One connection is opened when this window is built and is handed to every Executor window it
	 * opens.
	 */
	private SQLiteJDBCDriverConnection connection;

	private JPanel contentPane;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// The frame is built on the Swing event thread. Construction errors are printed, and no
		// window appears.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					MainScreen frame = new MainScreen();
					frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Returns the label of the selected button, or null when none is selected.
	 */
	public String getSelectedButtonText(ButtonGroup buttonGroup) {
		for (Enumeration<AbstractButton> buttons = buttonGroup.getElements(); buttons.hasMoreElements();) {
			AbstractButton button = buttons.nextElement();

			if (button.isSelected()) {
				return button.getText();
			}
		}

		return null;
	}

	/**
	 * Create the frame.
	 */
	public MainScreen() {
		setTitle("Main");
		// The connection is created before any component, so the Answer handler always has one to
		// pass on.
		connection = new SQLiteJDBCDriverConnection();
		final  ButtonGroup bg = new ButtonGroup();

		// Closing this window exits the program. Executor windows only dispose themselves.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 450, 300);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		contentPane.setLayout(null);

		// Each label must stay "Query N" with N from 1 to 6. Executor reads N from the second word
		// and rejects any other word count.
		JRadioButton rdButtonQ1 = new JRadioButton("Query 1");
		rdButtonQ1.setBounds(55, 65, 149, 23);
		// One button starts selected, and the group keeps one selected, so getSelectedButtonText
		// never returns null here.
		rdButtonQ1.setSelected(true);
		contentPane.add(rdButtonQ1);

		JRadioButton rdButtonQ2 = new JRadioButton("Query 2");
		rdButtonQ2.setBounds(55, 109, 149, 23);
		contentPane.add(rdButtonQ2);

		JRadioButton rdButtonQ3 = new JRadioButton("Query 3");
		rdButtonQ3.setBounds(55, 153, 149, 23);
		contentPane.add(rdButtonQ3);

		JRadioButton rdButtonQ4 = new JRadioButton("Query 4");
		rdButtonQ4.setBounds(242, 65, 149, 23);
		contentPane.add(rdButtonQ4);

		JRadioButton rdButtonQ5 = new JRadioButton("Query 5");
		rdButtonQ5.setBounds(242, 109, 149, 23);
		contentPane.add(rdButtonQ5);

		JRadioButton rdButtonQ6 = new JRadioButton("Query 6");
		rdButtonQ6.setBounds(242, 153, 149, 23);
		contentPane.add(rdButtonQ6);

		JButton answerButton = new JButton("Answer");
		answerButton.setBounds(123, 201, 185, 25);

		contentPane.add(answerButton);

		bg.add(rdButtonQ1);
		bg.add(rdButtonQ2);
		bg.add(rdButtonQ3);
		bg.add(rdButtonQ4);
		bg.add(rdButtonQ5);
		bg.add(rdButtonQ6);

		setLocationRelativeTo(null);

		answerButton.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent arg0) {
				String selectedQuery = getSelectedButtonText(bg); // We only need the text of the selection
				// "Query 4" becomes ["Query", "4"] for Executor.main.
				String [] tokens = selectedQuery.split(" ");
				// Each click opens a new Executor window, which keeps its own selected query.
				Executor.main(tokens, connection);
			}
		});
	}
}

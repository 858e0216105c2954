package database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Drives the program's windows as its user does, on a temporary
 * database built from sakila.sql
 */
public class ExecutorTest {
	private static final String GOOD = "SELECT film_id, title FROM film WHERE film_id <= 2 ORDER BY film_id";
	private static final String BAD = "SELEC title FROM film";

	/**
	 * Builds the sample database in a temporary file and names it for the program
	 */
	@BeforeClass
	public static void createDatabase() throws Exception {
		File db = File.createTempFile("sakila", ".db");
		// The file is removed when the JVM exits.
		db.deleteOnExit();
		String script = new String(Files.readAllBytes(Paths.get("sakila.sql")), StandardCharsets.UTF_8);
		try (Connection conn = DriverManager.getConnection("jdbc:sqlite:" + db); Statement st = conn.createStatement()) {
			for (String sql : script.split(";")) {
				// Pieces holding only comments or blank space after splitting are skipped rather
				// than sent to the driver.
				if (!sql.replaceAll("--.*", "").trim().isEmpty())
					st.execute(sql);
			}
		}
		// Set after the file is built, so every connection made later in the tests opens it.
		System.setProperty("db", db.getPath());
	}

	/**
	 * Closes every window a test left open
	 */
	@After
	public void closeWindows() throws Exception {
		// Without this, a window left by one test would be found by waitForWindow in the next.
		onEdt(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
			return null;
		});
	}

	/**
	 * Start through MainScreen.main, select "Query 4" and release Answer
	 */
	@Test
	public void answerOpensEditorWithQuestion() throws Exception {
		Executor editor = answer("Query 4");
		assertTrue(find(editor, JLabel.class, null).getText().startsWith("Find all customers who spent more than 200"));
	}

	/**
	 * Execute shows the rows of a good query and the driver's message for bad SQL
	 */
	@Test
	public void executeShowsRowsOrError() throws Exception {
		Executor editor = answer("Query 4");
		JButton write = find(editor, JButton.class, "Write Query");
		JTextArea message = find(editor, JTextArea.class, null);

		type(editor, GOOD);
		release(find(editor, JButton.class, "Execute"));
		// The result window is the JFrame that is neither the editor nor the main screen.
		JTextArea result = find(waitForWindow(JFrame.class, w -> w != editor && !(w instanceof MainScreen)),
				JTextArea.class, null);
		assertEquals("| film_id | title | \n1,  ACADEMY DINOSAUR\n2,  ACE GOLDFINGER\n", result.getText());
		assertEquals("\nYour query is syntactically correct", message.getText());
		assertTrue(write.isEnabled());

		type(editor, BAD);
		release(find(editor, JButton.class, "Execute"));
		// The button event is posted, so the message changes later and must be polled.
		waitFor(() -> message.getText().contains("syntax error") ? message : null);
		assertFalse(write.isEnabled());

		// a statement without rows, such as an update, is correct too
		type(editor, "UPDATE film SET title = title WHERE film_id = 1");
		release(find(editor, JButton.class, "Execute"));
		// The message still holds the syntax error until the new statement has run.
		waitFor(() -> message.getText().contains("syntactically correct") ? message : null);
		assertTrue(write.isEnabled());
	}

	/**
	 * Write Query saves a good query to Q4.txt and refuses bad SQL
	 */
	@Test
	public void writeQuerySavesOnlyGoodQuery() throws Exception {
		File file = new File("Q4.txt");
		// Any existing Q4.txt is kept here and restored afterwards.
		byte[] saved = file.exists() ? Files.readAllBytes(file.toPath()) : null;
		try {
			Executor editor = answer("Query 4");
			// This later editor checks that the Query 4 editor still writes to Q4.txt.
			answer("Query 6"); // a later editor must not take over the file of this one
			type(editor, GOOD);
			release(find(editor, JButton.class, "Write Query"));
			assertEquals("Your query has been recorded in file: Q4.txt", closeDialog());
			assertEquals(GOOD, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

			// Deleted so that a refused write shows as the file's absence.
			file.delete();
			type(editor, BAD);
			release(find(editor, JButton.class, "Write Query"));
			String msg = "Make sure your query is correct before attempting writing it to a file";
			assertEquals(msg, closeDialog());
			assertFalse(file.exists());
			assertEquals(msg, find(editor, JTextArea.class, null).getText());
			assertFalse(find(editor, JButton.class, "Write Query").isEnabled());
		} finally {
			if (saved != null)
				Files.write(file.toPath(), saved);
			else
				file.delete();
		}
	}

	/**
	 * Back to Main closes the editor window
	 */
	@Test
	public void backClosesEditor() throws Exception {
		Executor editor = answer("Query 1");
		release(find(editor, JButton.class, "Back to Main"));
		// A disposed window is no longer displayable.
		waitFor(() -> editor.isDisplayable() ? null : editor);
	}

	/**
	 * buildTableModel copies the column names and rows of a result set
	 */
	@Test
	public void buildTableModelCopiesColumnsAndRows() throws Exception {
		try (Statement st = new SQLiteJDBCDriverConnection().getConn().createStatement()) {
			DefaultTableModel model = Executor.buildTableModel(
					st.executeQuery("SELECT store_id, COUNT(*) AS n FROM customer GROUP BY store_id ORDER BY store_id"));
			assertEquals("store_id", model.getColumnName(0));
			assertEquals("n", model.getColumnName(1));
			assertEquals(2, model.getRowCount());
			assertArrayEquals(new Object[] { 1, 2 }, model.getDataVector().get(0).toArray());
			assertArrayEquals(new Object[] { 2, 1 }, model.getDataVector().get(1).toArray());
		}
	}

	/**
	 * Starts the program, selects the named radio button, releases Answer
	 * and returns the new editor window once it shows its question
	 */
	private static Executor answer(String query) throws Exception {
		// Windows from earlier in the same test are excluded, so an older editor is not mistaken
		// for the new one.
		List<Window> before = Arrays.asList(Window.getWindows());
		MainScreen.main(new String[0]);
		MainScreen main = waitForWindow(MainScreen.class, w -> true);
		onEdt(() -> {
			find(main, AbstractButton.class, query).setSelected(true);
			return null;
		});
		release(find(main, JButton.class, "Answer"));
		// An editor whose label still reads "--" has not shown its question yet.
		return waitForWindow(Executor.class, w -> !before.contains(w) && !"--".equals(find(w, JLabel.class, null).getText()));
	}

	/**
	 * Replaces the text of the editor pane
	 */
	private static void type(Executor editor, String sql) throws Exception {
		onEdt(() -> {
			find(editor, JEditorPane.class, null).setText(sql);
			return null;
		});
	}

	/**
	 * Releases the mouse on a button, as the buttons listen for that;
	 * posted, so that a modal dialog it opens does not block the test
	 */
	private static void release(Component button) {
		// A single left-button release at point (5, 5) inside the button.
		EventQueue.invokeLater(() -> button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_RELEASED,
				System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
	}

	/**
	 * Waits for a message dialog, closes it and returns its message
	 */
	private static String closeDialog() throws Exception {
		JDialog dialog = waitForWindow(JDialog.class, w -> true);
		return onEdt(() -> {
			// getMessage returns an Object, hence String.valueOf.
			String msg = String.valueOf(find(dialog, JOptionPane.class, null).getMessage());
			dialog.dispose();
			return msg;
		});
	}

	/**
	 * Finds the first component of a type, with the given button text if not null
	 */
	private static <T extends Component> T find(Container parent, Class<T> type, String text) {
		for (Component c : parent.getComponents()) {
			// The text is compared only when given, and then the component is cast to
			// AbstractButton, so pass a text only for button types.
			if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText())))
				return type.cast(c);
			if (c instanceof Container) {
				T found = find((Container) c, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * Runs a call on the event thread and returns its result
	 */
	private static <T> T onEdt(Callable<T> call) throws Exception {
		// Arrays carry the result and any exception out of the lambda; the exception is rethrown
		// on the test thread, since the Runnable cannot throw it.
		Object[] result = new Object[1];
		Exception[] error = new Exception[1];
		EventQueue.invokeAndWait(() -> {
			try {
				result[0] = call.call();
			} catch (Exception e) {
				error[0] = e;
			}
		});
		if (error[0] != null)
			throw error[0];
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}

	/**
	 * Polls a call on the event thread until it returns non-null, for ten seconds at most
	 */
	private static <T> T waitFor(Callable<T> call) throws Exception {
		// 200 tries with 50 ms pauses give ten seconds.
		for (int i = 0; i < 200; i++) {
			T t = onEdt(call);
			if (t != null)
				return t;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/**
	 * Waits for a showing window of a type that passes the test
	 */
	private static <T extends Window> T waitForWindow(Class<T> type, Predicate<T> test) throws Exception {
		// isShowing skips disposed and hidden windows.
		return waitFor(() -> {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing() && test.test(type.cast(w)))
					return type.cast(w);
			return null;
		});
	}
}

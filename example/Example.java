/*
 * Builds a demo window on the Swing event thread. At the top is a tool bar pane with a File bar,
 * whose New button drops down a two-item menu, and an Edit bar of eight plain buttons. Below it, a
 * two-column grid pairs a label with each of the library's input fields, and a calendar pane sits
 * under the grid. Nothing is read back from the fields; the window only shows them.
 */
import com.norvoza.swing.JSxButton;
import com.norvoza.swing.JSxCalendarPane;
import com.norvoza.swing.JSxDatePicker;
import com.norvoza.swing.JSxComboBox;
import com.norvoza.swing.JSxDateTextField;
import com.norvoza.swing.JSxMaskTextField;
import com.norvoza.swing.JSxNumberTextField;
import com.norvoza.swing.JSxTextField;
import com.norvoza.swing.JSxToolBar;
import com.norvoza.swing.JSxToolBarPane;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Shows the controls of the library in one window.
 */
public class Example {

    public static void main(String[] args) {
        // Every component is created and shown on the event dispatch thread, as Swing requires;
        // main returns right after queuing this task.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                createAndShow();
            }
        });
    }

    static void createAndShow() {
        JFrame frame = new JFrame("norvoza-swing example");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        JSxToolBarPane toolBarPane = new JSxToolBarPane();
        JSxToolBar fileBar = new JSxToolBar("File");
        JSxButton newButton = new JSxButton("New");
        JPopupMenu newMenu = new JPopupMenu();
        newMenu.add(new JMenuItem("Document"));
        newMenu.add(new JMenuItem("Template"));
        newButton.setDropDownMenu(newMenu);
        fileBar.add(newButton);
        fileBar.add(new JButton("Open"));
        fileBar.add(new JButton("Save"));
        JSxToolBar editBar = new JSxToolBar("Edit");
        String[] actions = {"Undo", "Redo", "Cut", "Copy", "Paste", "Delete", "Find", "Replace"};
        for (int i = 0; i < actions.length; i++) {
            editBar.add(new JButton(actions[i]));
        }
        toolBarPane.addToolBar("File", fileBar, 0);
        toolBarPane.addToolBar("Edit", editBar, 0);

        // Zero rows lets the grid add rows as needed while keeping two columns, so each label
        // lands left of the field added right after it; both gaps are 4 pixels.
        JPanel fields = new JPanel(new GridLayout(0, 2, 4, 4));
        fields.add(new JLabel("Text (max. 10 chars)"));
        // 20 sets the preferred width in columns; the initial text "Hello" has five characters,
        // within the 10-character limit set next.
        JSxTextField textField = new JSxTextField("Hello", 20);
        textField.setMaximumChars(10);
        fields.add(textField);
        fields.add(new JLabel("Number"));
        JSxNumberTextField numberField = new JSxNumberTextField(JSxNumberTextField.REAL);
        numberField.setValue(Double.valueOf(-1234.5));
        fields.add(numberField);
        fields.add(new JLabel("Mask"));
        fields.add(new JSxMaskTextField("(###) ###-####"));
        fields.add(new JLabel("Date"));
        JSxDateTextField dateField = new JSxDateTextField(JSxDateTextField.MEDIUM);
        dateField.setValue(new Date());
        fields.add(dateField);
        fields.add(new JLabel("Date picker"));
        fields.add(new JSxDatePicker(JSxDatePicker.MEDIUM));
        fields.add(new JLabel("Combo box"));
        fields.add(new JSxComboBox(new Object[] {"Apple", "Banana", "Cherry", "Date"}));

        JPanel center = new JPanel(new BorderLayout());
        center.add(fields, BorderLayout.NORTH);
        // The calendar sits in its own panel with the default flow layout, so it keeps its
        // preferred size instead of stretching over the whole centre area.
        JPanel calendarPanel = new JPanel();
        calendarPanel.add(new JSxCalendarPane());
        center.add(calendarPanel, BorderLayout.CENTER);
        frame.getContentPane().add(toolBarPane, BorderLayout.NORTH);
        frame.getContentPane().add(center, BorderLayout.CENTER);
        frame.setSize(600, 520);
        frame.setVisible(true);
    }
}

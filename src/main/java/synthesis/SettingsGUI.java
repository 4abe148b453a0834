/*
 * Holds the code generation language, Ada by default, and lets the user change it through a modal
 * OK/Cancel dialog. The combo box opens on the current language, and the choice is stored only
 * when the user confirms.
 */
package synthesis;

import enums.Language;

import java.awt.GridLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import util.Dialogs;

public class SettingsGUI {

  public Language lang = Language.Ada;
  JComboBox<Language> languageCB;
  JComboBox<enums.Runtime> rtCB;

  // constructors

  public SettingsGUI() {
  }

  // methods

  public void getSettingsFromUser() {
    languageCB = new JComboBox<Language>();
    rtCB = new JComboBox<enums.Runtime>();
    languageCB.addItem(Language.Ada);
    languageCB.addItem(Language.C);
    rtCB.addItem(enums.Runtime.GNU_ADA);
    rtCB.addItem(enums.Runtime.GNU_C);
    languageCB.setSelectedItem(lang);
    
    JPanel panel = new JPanel(new GridLayout(1, 2, 5, 5));
    panel.add(new JLabel("Synthesis Language:"));
    panel.add(languageCB);
    
    int result = Dialogs.showOkCancelPanel(panel, "Code Synthesis Settings");
    // Cancel or closing the dialog leaves lang unchanged.
    if(result == JOptionPane.OK_OPTION) {
      lang = (Language) languageCB.getSelectedItem();
    }
  }
  public Language getLang() {
    return lang;
  }

}

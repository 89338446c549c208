package de.caldenia.gui.search;

import de.caldenia.gui.tabs.AbstractAlgorithmCard;
import de.caldenia.gui.tabs.AbstractChooseCard;
import de.caldenia.gui.tabs.AbstractTabCard;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Iterator;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Shows the description of a card: its name, its place in the card tree, its help text, what it
 * offers (options or sub-cards) and the address of its documentation.
 */
public class AlgorithmDescription extends JPanel {

  private static final long serialVersionUID = 1L;

  private final JEditorPane text = new JEditorPane("text/html", "");

  private AbstractTabCard shownCard;

  private String shownPath;

  public AlgorithmDescription() {
    super(new BorderLayout());
    text.setEditable(false);
    JScrollPane scroller = new JScrollPane(text);
    scroller.setPreferredSize(new Dimension(300, 200));
    add(scroller, BorderLayout.CENTER);
  }

  /**
   * A description of card (with its own name as path).
   */
  public AlgorithmDescription(final AbstractTabCard card) {
    this();
    if (card != null) {
      showDescription(card, card.getCardName());
    }
  }

  /**
   * Shows the description of card.
   * 
   * @param card
   *          the card, or null to clear the description
   * @param topCardDescription
   *          the names of the cards from the top-level card down to card
   * @return whether there is a description to show
   */
  public boolean showDescription(final AbstractTabCard card, final String topCardDescription) {
    if (card == null) {
      shownCard = null;
      shownPath = null;
      text.setText("");
      return false;
    }
    if (card != shownCard || !topCardDescription.equals(shownPath)) {
      shownCard = card;
      shownPath = topCardDescription;
      text.setText(createHTML(card, topCardDescription));
      text.setCaretPosition(0);
    }
    return true;
  }

  public AbstractTabCard getCard() {
    return shownCard;
  }

  static String createHTML(final AbstractTabCard card, final String path) {
    final StringBuilder sb = new StringBuilder("<html><body>");
    sb.append("<h3>").append(StringEscapeUtils.escapeHtml4(card.getCardName())).append("</h3>");
    if (path != null && !path.isEmpty()) {
      sb.append("<p><i>").append(StringEscapeUtils.escapeHtml4(path)).append("</i></p>");
    }
    final String help = card.getHelpText();
    if (help != null && !help.isEmpty()) {
      sb.append("<p>").append(help).append("</p>");
    }
    if (card instanceof AbstractChooseCard) {
      sb.append("<p>choose from:</p><ul>");
      for (final Iterator it = ((AbstractChooseCard) card).getChildCards().keySet().iterator(); it
          .hasNext();) {
        sb.append("<li>").append(StringEscapeUtils.escapeHtml4(String.valueOf(it.next()))).append("</li>");
      }
      sb.append("</ul>");
    } else if (card instanceof AbstractAlgorithmCard) {
      final AbstractAlgorithmCard algo = (AbstractAlgorithmCard) card;
      if (!algo.getOptionsInOrder().isEmpty()) {
        sb.append("<p>options:</p><ul>");
        for (final Object item : algo.getOptionsInOrder()) {
          sb.append("<li>").append(StringEscapeUtils.escapeHtml4(String.valueOf(algo.getOptionsMap().get(item))))
              .append("</li>");
        }
        sb.append("</ul>");
      }
    }
    if (card.getURL() != null) {
      sb.append("<p>documentation: ").append(StringEscapeUtils.escapeHtml4(card.getURL())).append("</p>");
    }
    return sb.append("</body></html>").toString();
  }
}

/*
 * Turns a paper stored as an XML file into a list of SubjectEntity objects, one per subject
 * element, in document order. A pull parser walks the events. Each subject start tag opens a new
 * entity, and its child tags fill it by name. Each subject end tag marks the options correct or
 * not against eSolution, then adds the entity to the result. Any failure, whether opening the
 * file, reading the XML or parsing a number, ends the whole read with a ParseException, and the
 * stream is closed either way.
 */
package com.branodex.hy.xml;

import android.util.Xml;

import com.branodex.hy.bean.AnswerEntity;
import com.branodex.hy.bean.SubjectEntity;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a paper kept as an XML file, one subject element per question:
 *
 * <pre>
 * &lt;subjects&gt;
 *   &lt;subject&gt;
 *     &lt;title&gt;单选题&lt;/title&gt;
 *     &lt;type&gt;1&lt;/type&gt;                 1单选 2多选 3判断 4填空 5问答
 *     &lt;eId&gt;12&lt;/eId&gt;
 *     &lt;questionIndex&gt;1&lt;/questionIndex&gt;
 *     &lt;questionTypeId&gt;3&lt;/questionTypeId&gt;
 *     &lt;value&gt;2&lt;/value&gt;                分值
 *     &lt;content&gt;题目&lt;/content&gt;
 *     &lt;answer&gt;选项A&lt;/answer&gt;          one per option, in order a, b, c ...
 *     &lt;eSolution&gt;a&lt;/eSolution&gt;
 *   &lt;/subject&gt;
 * &lt;/subjects&gt;
 * </pre>
 *
 * An option is correct when its letter is in eSolution, as with the papers from the server.
 */
public class XmlParser {

    /**
     * Option positions map to letters by index. Only the first eight answers of a subject get a
     * correctness flag; any further ones are left as they were created.
     */
    private static final String[] LETTERS = { "a", "b", "c", "d", "e", "f", "g", "h" };

    /**
     * The result is all or nothing: one bad field anywhere throws, and no partial list comes back.
     */
    public static List<SubjectEntity> getSubjects(File file) throws ParseException {
        List<SubjectEntity> subjects = new ArrayList<SubjectEntity>();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            SubjectEntity subject = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    // A new subject start replaces any entity still open, so an unclosed earlier
                    // subject is dropped rather than added.
                    if ("subject".equals(name)) {
                        subject = new SubjectEntity();
                    } else if (subject != null) {
                        if ("title".equals(name)) {
                            // nextText leaves the parser on this tag's END_TAG, so the
                            // parser.next() at the loop end moves past it. Title and content keep
                            // their whitespace untrimmed.
                            subject.setTitle(parser.nextText());
                        } else if ("type".equals(name)) {
                            // Numbers are trimmed first; an empty or non-numeric value makes
                            // parseInt throw, and the whole file fails.
                            subject.setType(Integer.parseInt(parser.nextText().trim()));
                        } else if ("eId".equals(name)) {
                            subject.seteId(Integer.parseInt(parser.nextText().trim()));
                        } else if ("questionIndex".equals(name)) {
                            subject.setQuestionIndex(Integer.parseInt(parser.nextText().trim()));
                        } else if ("questionTypeId".equals(name)) {
                            subject.setQuestionTypeId(Integer.parseInt(parser.nextText().trim()));
                        } else if ("value".equals(name)) {
                            subject.setValue(Integer.parseInt(parser.nextText().trim()));
                        } else if ("content".equals(name)) {
                            subject.setContent(parser.nextText());
                        } else if ("answer".equals(name)) {
                            // Answers are appended in the order they appear, so the first answer
                            // element gets letter a, the second b, and so on.
                            AnswerEntity answer = new AnswerEntity();
                            answer.setContent(parser.nextText());
                            subject.getAnswers().add(answer);
                        } else if ("eSolution".equals(name)) {
                            subject.seteSolution(parser.nextText().trim());
                        }
                    }
                } else if (event == XmlPullParser.END_TAG && "subject".equals(parser.getName())
                        && subject != null) {
                    List<AnswerEntity> answers = subject.getAnswers();
                    // The check is containment in the lowercased solution, so separators are
                    // ignored. For example, eSolution "A,C" with four answers gives a=true,
                    // b=false, c=true, d=false.
                    for (int k = 0; k < answers.size() && k < LETTERS.length; k++) {
                        answers.get(k).setCorrect(subject.geteSolution().toLowerCase().contains(LETTERS[k]));
                    }
                    subjects.add(subject);
                    // Clearing the entity keeps tags that appear between subjects from writing
                    // into the one just finished.
                    subject = null;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            // Every exception, including runtime ones from parseInt, is wrapped so callers handle
            // a single type.
            throw new ParseException(e);
        } finally {
            if (in != null) {
                try {
                    // A failure while closing is swallowed so it cannot replace the returned list
                    // or the ParseException already thrown.
                    in.close();
                } catch (Exception e) {
                }
            }
        }
        return subjects;
    }
}

/*
 * Stand-in for the REST component's @JSONParam binding: reads the request body once, as JSON or as a
 * form, and hands each @JSONParam parameter the field of its name: DataObject and DataObject[] through
 * DataObjectUtil, any other type as Jackson converts it. A form field that holds an object or an array
 * is read as JSON.
 */
package standin;

import com.eos.foundation.data.DataObjectUtil;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.peldelia.components.rest.annotation.JSONParam;

import commonj.sdo.DataObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.util.Map;
import java.util.function.Function;

import javax.ws.rs.core.Feature;
import javax.ws.rs.core.FeatureContext;
import javax.ws.rs.core.MediaType;

import org.glassfish.jersey.internal.inject.AbstractBinder;
import org.glassfish.jersey.server.ContainerRequest;
import org.glassfish.jersey.server.model.Parameter;
import org.glassfish.jersey.server.spi.internal.ValueParamProvider;

public class JSONParamFeature implements Feature {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final String BODY = JSONParamFeature.class.getName() + ".body";

    public boolean configure(FeatureContext context) {
        context.register(new AbstractBinder() {
            @Override
            protected void configure() {
                bind(new Provider()).to(ValueParamProvider.class);
            }
        });
        return true;
    }

    static class Provider implements ValueParamProvider {

        public Function<ContainerRequest, ?> getValueProvider(final Parameter parameter) {
            final JSONParam param = parameter.getAnnotation(JSONParam.class);
            if (param == null) {
                return null;
            }
            return new Function<ContainerRequest, Object>() {
                public Object apply(ContainerRequest request) {
                    JsonNode field = body(request).get(param.value());
                    return convert(field == null ? NullNode.getInstance() : field, parameter.getRawType());
                }
            };
        }

        public PriorityType getPriority() {
            return Priority.HIGH;
        }
    }

    private static JsonNode body(ContainerRequest request) {
        JsonNode body = (JsonNode) request.getProperty(BODY);
        if (body == null) {
            try {
                String text = read(request.getEntityStream());
                body = MAPPER.createObjectNode();
                if (MediaType.APPLICATION_FORM_URLENCODED_TYPE.isCompatible(request.getMediaType())) {
                    for (String pair : text.split("&")) {
                        if (pair.length() > 0) {
                            String[] parts = pair.split("=", 2);
                            String value = parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "";
                            String trimmed = value.trim();
                            ((ObjectNode) body).set(URLDecoder.decode(parts[0], "UTF-8"),
                                    trimmed.startsWith("{") || trimmed.startsWith("[") ? MAPPER.readTree(trimmed)
                                            : MAPPER.getNodeFactory().textNode(value));
                        }
                    }
                } else if (text.trim().length() > 0) {
                    body = MAPPER.readTree(text);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            request.setProperty(BODY, body);
        }
        return body;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static Object convert(JsonNode field, Class<?> type) {
        if (type == DataObject.class) {
            return field.isObject() ? dataObject(field) : null;
        }
        if (type == DataObject[].class) {
            if (!field.isArray()) {
                return null;
            }
            DataObject[] objects = new DataObject[field.size()];
            for (int i = 0; i < objects.length; i++) {
                objects[i] = dataObject(field.get(i));
            }
            return objects;
        }
        return MAPPER.convertValue(field, type);
    }

    @SuppressWarnings("unchecked")
    private static DataObject dataObject(JsonNode field) {
        DataObject object = DataObjectUtil.createDataObject("com.peldelia.das.datatype.AnyType");
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) MAPPER.convertValue(field, Map.class)).entrySet()) {
            object.set(entry.getKey(), entry.getValue());
        }
        return object;
    }
}

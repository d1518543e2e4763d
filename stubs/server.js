// STAND-IN, for runs and tests only: a small replacement for the two servers that the app talks to
// and that can't be had here.
// - The operator's hub (HttpRequests.HttpPostRequests): answers a POST on every path the services
//   use with JSON computed from the request, keeping only the state that later calls read back.
//   It signs in, stores cards and places drivers; it takes no payment and commands no driver.
// - Google's reverse geocoding (HttpRequests.getGeocodedAddress): GET /maps/api/geocode/json,
//   answered in the shape Google documents, the work done offline by offline-geocode-city.
//
// Card tokens: /stripe/addCard reads the card from its CardToken's text, "brand:last4:month:year",
// for example "Visa:4242:12:2030" (brand as the app's adapter names it: Visa, MasterCard,
// American Express, Discover, JCB, Maestro).
//
// Start: node server.js [port]   (or PORT=...; 0 takes a free port). Listens on 127.0.0.1 only and
// prints "listening on http://127.0.0.1:<port>" once it does.
import http from 'node:http';
import { getNearestCity } from 'offline-geocode-city';

const DRIVER_STATUSES = ['Allocated', 'ArrivedAtPickup', 'DrivingToPickup', 'DrivingToDestination'];

const passengers = []; // { clientId, email, password }
const cards = new Map(); // clientId -> [{ Id, Brand, Last4, ExpMonth, ExpYear, IsDefault }]
const outstanding = new Map(); // clientId -> [{ PaymentId, Amount, Paid }]
let nextCardId = 1;

const cardsOf = (clientId) => {
  if (!cards.has(clientId)) cards.set(clientId, []);
  return cards.get(clientId);
};

// "lat, lon" or "lat,lon" -> drivers a few hundred metres around it.
const driversNear = (point) => {
  const [lat, lon] = String(point).split(',').map(Number);
  if (!Number.isFinite(lat) || !Number.isFinite(lon)) return [];
  return [[0.002, 0.001], [-0.003, 0.002], [0.001, -0.004]].map(([dLat, dLon], i) => ({
    DriverId: `driver${i + 1}`,
    Location: `${(lat + dLat).toFixed(6)}, ${(lon + dLon).toFixed(6)}`,
  }));
};

const hub = {
  '/passenger/addPassenger': (body, p) => {
    const passenger = { clientId: String(passengers.length + 1000), email: p.Email, password: p.Password };
    passengers.push(passenger);
    return { Success: true, ClientId: passenger.clientId };
  },
  '/passenger/login': (body, p) => {
    const passenger = passengers.find((x) => x.email === p.Email && x.password === p.Password);
    return passenger ? { Success: true, ClientId: passenger.clientId } : { Success: false, Message: 'Wrong email or password' };
  },
  '/stripe/addCard': (body, p) => {
    const [Brand, Last4, month, year] = String(p.CardToken).split(':');
    if (!Brand || !/^\d{4}$/.test(Last4) || !(month >= 1 && month <= 12) || !(year > 0)) {
      return { Success: false, Message: 'Unreadable card token' };
    }
    const list = cardsOf(p.ClientId);
    const card = { Id: `card_${nextCardId++}`, Brand, Last4, ExpMonth: Number(month), ExpYear: Number(year), IsDefault: list.length === 0 };
    list.push(card);
    return { Success: true, Card: card };
  },
  '/stripe/listCards': (body, p) => ({ Success: true, Cards: cardsOf(p.ClientId) }),
  '/stripe/makeCardDefault': (body, p) => {
    const list = cardsOf(p.ClientId);
    if (!list.some((c) => c.Id === p.CardToken)) return { Success: false, Message: 'No such card' };
    list.forEach((c) => { c.IsDefault = c.Id === p.CardToken; });
    return { Success: true, Cards: list };
  },
  '/stripe/deletecards': (body, p) => {
    const list = cardsOf(p.ClientId);
    const i = list.findIndex((c) => c.Id === p.CardToken);
    if (i < 0) return { Success: false, Message: 'No such card' };
    const [deleted] = list.splice(i, 1);
    if (deleted.IsDefault && list.length > 0) list[0].IsDefault = true;
    return { Success: true, Cards: list };
  },
  // Payments answer unpaid: nothing is ever charged, so intents wait on the card and outstanding
  // payments stay outstanding.
  '/stripe/passengerSetupIntent': (body, p) => ({
    Success: true, IntentId: `seti_${p.ClientId}`, ClientSecret: `seti_${p.ClientId}_secret`, Status: 'requires_payment_method',
  }),
  '/stripe/passengerSetupPaymentIntentMessageManual': (body, p) => {
    const payment = { PaymentId: p.PaymentId, Amount: p.Amount, Paid: false };
    if (!outstanding.has(p.ClientId)) outstanding.set(p.ClientId, []);
    outstanding.get(p.ClientId).push(payment);
    return { Success: true, IntentId: `pi_${p.PaymentId}`, ClientSecret: `pi_${p.PaymentId}_secret`, Amount: p.Amount, Status: 'requires_confirmation', Paid: false };
  },
  '/stripe/passengerConfirmPaymentIntentWithSecretKeyMessage': (body, p) => ({
    Success: false, IntentId: p.IntentId, Status: 'requires_payment_method', Paid: false, Message: 'Payment not taken',
  }),
  '/stripe/getPassengerOutstandingStripePayments': (body, p) => ({ Success: true, OutstandingPayments: outstanding.get(p.ClientId) || [] }),
  '/driver/nearest': (body, p) => ({ Success: true, PassengerLocation: p.PassengerLocation, Drivers: driversNear(p.PassengerLocation) }),
  '/driver/myDriver': (body, p) => {
    const orderId = String(body.OrderId);
    const status = DRIVER_STATUSES[[...orderId].reduce((sum, ch) => sum + ch.charCodeAt(0), 0) % DRIVER_STATUSES.length];
    const [driver] = driversNear(p.PassengerLocation);
    return { Success: true, OrderId: body.OrderId, DriverId: 'driver1', DriverStatus: status, DriverLocation: driver ? driver.Location : null };
  },
};

// Each of these paths reads only its own PayloadType (GetStripeCardsService: "PayloadType must match
// what /stripe/listCards expects") and refuses a message of another type.
const PAYLOAD_TYPES = {
  '/stripe/addCard': 'AddStripeCardPayload',
  '/stripe/listCards': 'ListStripeCardsPayload',
  '/stripe/makeCardDefault': 'MakeStripeCardDefaultPayload',
  '/stripe/passengerSetupIntent': 'CreateStripeSetupIntentPayload',
  '/stripe/passengerSetupPaymentIntentMessageManual': 'SetupStripePaymentIntentPayload',
  '/stripe/passengerConfirmPaymentIntentWithSecretKeyMessage': 'ConfirmStripePaymentIntentPayload',
  '/stripe/getPassengerOutstandingStripePayments': 'CheckForOutstandingPayments',
};

// Every other path: success, echoing what it received.
const echo = (path, body) => ({ Success: true, Path: path, PayloadType: body.PayloadType, Received: body });

const geocode = (query) => {
  const [lat, lng] = String(query.get('latlng')).split(',').map(Number);
  if (!Number.isFinite(lat) || !Number.isFinite(lng)) return { status: 'INVALID_REQUEST', results: [] };
  let city;
  try {
    city = getNearestCity(lat, lng);
  } catch (e) {
    if (e instanceof RangeError) return { status: 'ZERO_RESULTS', results: [] };
    throw e;
  }
  return {
    status: 'OK',
    results: [{
      formatted_address: `${city.cityName}, ${city.countryName}`,
      address_components: [
        { long_name: city.cityName, short_name: city.cityName, types: ['locality', 'political'] },
        { long_name: city.countryName, short_name: city.countryIso2, types: ['country', 'political'] },
      ],
      geometry: { location: { lat, lng } },
      types: ['locality', 'political'],
    }],
  };
};

const send = (res, status, json) => {
  res.writeHead(status, { 'Content-Type': 'application/json' });
  res.end(JSON.stringify(json));
};

const server = http.createServer((req, res) => {
  const url = new URL(req.url, 'http://127.0.0.1');
  if (req.method === 'GET' && url.pathname === '/maps/api/geocode/json') {
    send(res, 200, geocode(url.searchParams));
    return;
  }
  let text = '';
  req.setEncoding('utf8');
  req.on('data', (chunk) => { text += chunk; });
  req.on('end', () => {
    let body = null;
    try {
      body = JSON.parse(text);
    } catch (e) {
      // answered below
    }
    if (body === null || typeof body !== 'object') {
      send(res, 400, { Success: false, Message: 'Body is not a JSON object' });
      return;
    }
    const type = PAYLOAD_TYPES[url.pathname];
    if (type && body.PayloadType !== type) {
      send(res, 200, { Success: false, Message: `${url.pathname} does not read a ${body.PayloadType}` });
      return;
    }
    const handler = hub[url.pathname];
    send(res, 200, handler ? handler(body, body.Payload || {}) : echo(req.url, body));
  });
});

server.listen(Number(process.argv[2] ?? process.env.PORT ?? 8090), '127.0.0.1', () => {
  console.log(`listening on http://127.0.0.1:${server.address().port}`);
});
